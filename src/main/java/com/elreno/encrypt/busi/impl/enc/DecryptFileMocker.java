/*
 * Runs an end-to-end load of quote-file encryption and decryption through the injected
 * EncryptService and DencryptService. generateFiles encrypts one local file count times and writes
 * the returned short names, joined by commas, to a text file. decryptFiles later reads that list
 * and submits decryption requests, either all in one request or in randomly sized groups. Every
 * request reuses the fixed business identifiers held in the instance fields. A failing encrypt or
 * decrypt call is printed and skipped, but failing to write the name list throws.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.EncQuoteFileBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteRspBO;
import com.elreno.encrypt.busi.bo.enc.MultipartFileResource;
import com.elreno.encrypt.busi.enc.DencryptService;
import com.elreno.encrypt.busi.enc.EncryptService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DecryptFileMocker {

	private static final Logger logger = LoggerFactory.getLogger(DecryptFileMocker.class);
	
	@Autowired
	private EncryptService encryptService;
	@Autowired
	private DencryptService dencryptService;
	
	
	/**
	 * Fixed identifiers copied into every request, so all generated and decrypted files share one
	 * document, user and org.
	 */
	private String bizDocId = "30001";
	private String bizDocRelId = "6085181";
	private String bizUserId = "898823";
	private String bizUserPhone = null;
	private String bizOrgId = "20001";
	private String userName = "MyTest";
	private String orgName = "MyOrg";


	
	
	
	/**
	 * 准备1至N个文件的加密数据，并生成id列表。存到指定文件
	 * 
	 * @param count
	 * @param filePath
	 * @param outPath
	 */
	public void generateFiles(int count,String filePath,String outPath) 
	{
		long  start =System.currentTimeMillis();
		logger.error("开始准备待解密文件数据>>>>>>>>>>>>>>>共计文件个数{}",count);
		// A name is added only when the encrypt call returned a response; null responses from
		// caught exceptions are dropped.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			EncryptQuoteRspBO encryptQuoteRspBO = executeQuoteFileEncrypt(filePath);
			if (encryptQuoteRspBO != null) {
				list.add( encryptQuoteRspBO.getOssShortName());
			}
			logger.error("完成加密文件数据>>>>>>>>>>>>>>>{}",i);
		}
		// Names are comma-joined because decryptFiles splits on commas, so a name containing a
		// comma would be split.
		String text = StringUtils.join(list, ",");
		this.writeText(outPath, text);
		// The elapsed milliseconds are divided as a long before rounding, so seconds are
		// truncated: 2999 ms reports 2.
		logger.error("完成带解密文件数据准备>>>>>>>>>>>>>>>消耗时间（秒）:{}",Math.round((System.currentTimeMillis()-start)/1000));
	}

	private void writeText(String path, String text) {
		Writer writer = null;
		try {
			// The false argument overwrites any existing list file instead of appending to it.
			writer = new FileWriter(path, false);
			writer.write(text);
			writer.flush();
			if (writer != null)
				writer.close();
		} catch (IOException e) {
			throw new RuntimeException("文件名列表写入失败:" + path, e);
		}
	}

	/**
	 * Lines are concatenated without separators, so a one-line list reads back exactly; any error
	 * prints a stack trace and yields "".
	 */
	private String readText(String path) {
		File file = new File(path);
		try {
			FileReader fileReader = new FileReader(file);
			StringBuilder stringBuilder = new StringBuilder();
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			// 可以一次读一行
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			bufferedReader.close();
			return stringBuilder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}
	
	/**
	 * 解密所有指定文件 
	 * 
	 * @param outPath
	 */
	public void decryptFiles(String outPath,int scope,String folder) 
	{
		// The injected service must be a DencryptServiceImpl, or this cast throws; the temp folder
		// is set on its async helper before any request is made.
		DencryptServiceImpl impl = (DencryptServiceImpl) this.dencryptService;
		impl.getAsyncFileDecrypt().setTempPath(folder);
		String files = this.readText(outPath);
		if (!StringUtils.isEmpty(files)) {
			long  start =System.currentTimeMillis();
			String[] fileNames = files.split(",");
			logger.error("开始批量解密文件>>>>>>>>>>>>>>>文件个数为:{}",fileNames.length);
			// Each random group below becomes one decryption request.
			List<List<String>> list = this.randomSplit(fileNames, scope);
			for (int i = 0; i < list.size(); i++) 
			{
				this.executeQuoteFileDencrypt(list.get(i));
				logger.error("完成加密文件数据>>>>>>>>>>>>>>>{}",i);
			}
			logger.error("完成所有文件解密>>>>>>>>>>>>>>>消耗时间（秒）:{}",Math.round((System.currentTimeMillis()-start)/1000));
		}
	}
	
	/**
	 * 解密所有指定文件 
	 * 
	 * @param outPath
	 */
	public void decryptFiles(String outPath) 
	{
		DencryptServiceImpl impl = (DencryptServiceImpl) this.dencryptService;
		String files = this.readText(outPath);
		if (!StringUtils.isEmpty(files)) {
			long  start =System.currentTimeMillis();
			String[] fileNames = files.split(",");
			// Here the whole list goes in a single request.
			List<String> list = Arrays.asList(fileNames); 
			logger.error("开始批量解密文件>>>>>>>>>>>>>>>文件个数为:{}",fileNames.length);
			this.executeQuoteFileDencrypt(list);
			logger.error("完成所有文件解密>>>>>>>>>>>>>>>消耗时间（秒）:{}",Math.round((System.currentTimeMillis()-start)/1000));
		}
	}
	
	
	

	/**
	 * 将ossfile按随机范围分组
	 * 
	 * @param fileNames
	 * @param scope
	 * @return
	 */
	public List<List<String>> randomSplit(String[] fileNames, int scope) {
		// Group sizes run from 1 to scope-1, because nextInt(scope) gives 0 to scope-1 and zero is
		// redrawn. With fewer names than scope the list is empty, and a scope of 0 makes nextInt
		// throw.
		List<List<String>> list = new ArrayList<List<String>>();
		if (fileNames.length < scope) {
			return list;
		}
		Random random = new Random();
		int i = 0;
		int count = 0;
		while (i < fileNames.length) {
			count = random.nextInt(scope);
			if (count == 0) 
			{
				continue;
			}
			int len = 0;
			// The last group is clipped to the remaining names. For example, 5 names with scope 3
			// and draws 2, 2, 2 give [0,1], [2,3] and [4].
			if (i + count >= fileNames.length) {
				len = fileNames.length;
			} else {
				len = i + count;
			}

			List<String> innerList = new ArrayList<String>();

			for (int k = i; k < len; k++) {
				innerList.add(fileNames[k]);
			}
			i = i + count;
			list.add(innerList);
		}
		return list;
	}
	
	

	/**
	 * 解密DFS中文件的通用函数
	 * 
	 * @return
	 */
	private DencryptQuoteRspBO executeQuoteFileDencrypt(List<String> ossFileList) 
	{
		// Returns null when the request throws; a null response or code fails at the equals check
		// and is caught below.
		DencryptQuoteRspBO dencryptQuoteRspBO = null;
		try 
		{
			DencryptQuoteReqBO dencryptQuoteReqBO = new DencryptQuoteReqBO();
			dencryptQuoteReqBO.setBizDocId(this.bizDocId);
			dencryptQuoteReqBO.setBizDocRelId(this.bizDocRelId);
			dencryptQuoteReqBO.setBizUserId(this.bizUserId);

			dencryptQuoteReqBO.setBizUserName(this.userName);
			dencryptQuoteReqBO.setBizOrgId(this.bizOrgId);
			dencryptQuoteReqBO.setBizSystemCode("1");
			dencryptQuoteReqBO.setBizDataStatus("1");
			dencryptQuoteReqBO.setBizDocType("2");
			dencryptQuoteReqBO.setEncMode("1");
			dencryptQuoteReqBO.setRecoveryEncFlag(true);

			
			
			
			dencryptQuoteReqBO.setOssFilenameList(ossFileList);

			DencryptServiceImpl dencryptServiceImpl = (DencryptServiceImpl) dencryptService;

			dencryptQuoteRspBO = dencryptService.executeQuoteFileDencrypt(dencryptQuoteReqBO);

			// Failures are reported only on standard output, listing the names in the failed
			// group.
			if (dencryptQuoteRspBO.getRespCode().equals("8888")) 
			{
				System.out.println("解密发生错误:"+StringUtils.join(ossFileList, ","));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dencryptQuoteRspBO;
	}

	/**
	 * Builds a one-file EncQuoteFileBO, then copies its same-named properties into the request
	 * with Spring BeanUtils before setting the request-only fields.
	 */
	private EncryptQuoteRspBO executeQuoteFileEncrypt( String filePath) {
		EncryptQuoteRspBO encryptQuoteRspBO = null;
		try {

			EncQuoteFileBO encQuoteFileBO = new EncQuoteFileBO();
			encQuoteFileBO.setBizDocId(this.bizDocId);
			encQuoteFileBO.setBizUserId(this.bizUserId);
			encQuoteFileBO.setBizUserName(this.userName);
			encQuoteFileBO.setBizOrgId(this.bizOrgId);
			encQuoteFileBO.setBizOrgName(this.orgName);

			File file = new File(filePath);
			// Files larger than Integer.MAX_VALUE bytes give null content, which is passed on as
			// is.
			byte[] content = getContent(filePath);
			String filename = file.getName();
			MultipartFileResource multipartFileResource = new MultipartFileResource(content, filename);
			encQuoteFileBO.setMultipartFileResourceList(Arrays.asList(multipartFileResource));

			EncryptQuoteReqBO encryptQuoteReqBO = new EncryptQuoteReqBO();
			BeanUtils.copyProperties(encQuoteFileBO, encryptQuoteReqBO);
			encryptQuoteReqBO.setOrgId(Long.valueOf(this.bizOrgId));
			encryptQuoteReqBO.setBizDocType("2");

			encryptQuoteReqBO.setBizSystemCode("1");
			encryptQuoteReqBO.setBizDataStatus("1");
			encryptQuoteReqBO.setEncMode("1");
			encryptQuoteReqBO.setEncSplit("1");
			encryptQuoteReqBO.setEncTimestamp(Long.toString(System.currentTimeMillis()));
			encryptQuoteReqBO.setEncReqServiceName("uploadQuotefiletooss");
			encryptQuoteReqBO.setEncQuoteFileBO(encQuoteFileBO);

			encryptQuoteRspBO = encryptService.executeQuoteFileEncrypt(encryptQuoteReqBO);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encryptQuoteRspBO;
	}

	/**
	 * Reads until the buffer is full or read returns -1. A 10-byte file read as 6 bytes and then 4
	 * ends with offset 10.
	 */
	private byte[] getContent(String filePath) throws IOException {
		File file = new File(filePath);
		long fileSize = file.length();
		if (fileSize > Integer.MAX_VALUE) {
			return null;
		}
		FileInputStream fi = new FileInputStream(file);
		byte[] buffer = new byte[(int) fileSize];
		int offset = 0;
		int numRead = 0;
		while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
			offset += numRead;
		}
		// 确保所有数据均被读取
		if (offset != buffer.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		fi.close();
		return buffer;
	}

	public DencryptService getDencryptService() {
		return dencryptService;
	}

	/**
	 * Replaces the service used by every later call, including the DencryptServiceImpl casts in
	 * decryptFiles.
	 */
	public void setDencryptService(DencryptService dencryptService) {
		this.dencryptService = dencryptService;
	}

	
}
