/*
 * Routes file uploads, downloads, copies and deletes either to OSS or to FTP, depending on the
 * nativeOSS flag. setProp copies a Properties object into static fields, so it must run before any
 * static method is used. getSysFileServicePath turns a system-center code into a storage
 * directory, and the publicBucket flag picks which of the two OSS configurations is used. A second
 * group of methods writes and reads client-side encrypted objects in the private bucket under
 * sysFtpRootPath, using either an RSA key pair or a KMS key. createKeys logs in over SSH, runs a
 * remote script and reads the key pair it produces.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.aliyun.oss.OSSEncryptionClient;
import com.aliyun.oss.OSSEncryptionClientBuilder;
import com.aliyun.oss.crypto.KmsEncryptionMaterials;
import com.aliyun.oss.crypto.MultipartUploadCryptoContext;
import com.aliyun.oss.crypto.SimpleRSAEncryptionMaterials;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.kms.model.v20160120.CreateKeyRequest;
import com.aliyuncs.kms.model.v20160120.CreateKeyResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.elreno.base.file.ftp.FtpConfig;
import com.elreno.base.file.ftp.FtpUtil;
import com.elreno.base.file.oss.OssConfig;
import com.elreno.base.file.oss.OssUtil;
import com.elreno.common.constant.TempFileConstant;
import com.elreno.common.util.DateUtil;
import com.elreno.common.util.RSAUtil;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传、下载等文件处理工具
 */
public class FileProcessingEx {

	/**
	 * uploadFileLog is a named logger that receives only the timing lines written for
	 * single-request uploads; everything else goes to the class logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(FileProcessingEx.class);
	private static final Logger uploadFileLog = LoggerFactory.getLogger("uploadFileLog");
	/**
	 * Kept after setProp because getSysFileServicePath and the KMS methods read keys from it on
	 * every call, not only at setup.
	 */
	private static Properties prop;
	/*--------FTP----相关配置--------*/
	public static String fileHost;
	public static String fileUser;
	public static String filePwd;
	public static Integer filePort;
	public static Integer timeOut;
	/**
	 * Trimmed FILE_UPLOAD_PATH used exactly as read. The encryption methods use it as their key
	 * prefix, and uploadFileOfPartByInputStream uses it in returned URLs; the
	 * CARD_CENTER/NUM_CENTER branch of getSysFileServicePath strips its first character under OSS,
	 * but this field never does.
	 */
	public static String sysFtpRootPath;
	/*--------OSS----相关配置--------*/
	private static String endpoint;
	/**
	 * The one access key pair, shared by both OSS configurations, every encryption client built
	 * below and the KMS client in createCmk.
	 */
	private static String accessKeyId;
	private static String accessKeySecret;
	private static String publicBucketName;
	private static String privateBucketName;
	private static String publicAccessUrl;
	/**
	 * Base address that upload methods put in front of "/" plus the object key to form the string
	 * they return for the private bucket.
	 */
	private static String privateAccessUrl;
	/**
	 * true 使用oss FTP和oss存储模式都兼容部分特殊上传 1:esb 2:contract templates --- others..
	 */
	private static boolean nativeOSS = false;

	/**
	 * ftpConfig is always built by setProp, but the two OssConfig objects are built only when
	 * nativeOSS is true, so in FTP mode they stay null and any method that reads them directly
	 * gets null.
	 */
	private static FtpConfig ftpConfig;
	private static OssConfig ossConfig_pub;
	private static OssConfig ossConfig_prvt;

	/*--------部分特殊上传(使用FTP协议):esb => sftp处理--------*/
	public static String esbFtpUpload; // ftp://` 格式 sftp://时 直接：/路径/
	/**
	 * The download directory is joined directly to file names in downLoadFileFromEsb, so the
	 * configured value has to end with a path separator.
	 */
	public static String esbFtpDowload;
	/**获取密钥对所用的SSH会话 */
	private static Session session;

	/**
	 * Remote directory holding the key-generation script and the PEM files it writes. It is not
	 * trimmed and is joined directly to file names, so it must end with a separator.
	 */
	private static String filePath;

	/**
	 * SSH host and credentials that createKeys passes to login; they are separate from the FTP
	 * settings.
	 */
	public static String enytpHost;
	public static String enytpUser;
	public static String enytpPwd;
	public static Integer enytpPort;

	
	/**
	 * Instance method that fills static state, so the last call wins for every caller. Each
	 * required key is read and then trimmed, so a missing key throws NullPointerException and a
	 * non-numeric port or timeout throws NumberFormatException, leaving the fields only partly
	 * set.
	 */
	public void setProp(Properties prop) {
		FileProcessingEx.prop = prop;
		filePath = prop.getProperty("ENYTP_FILE_PATH");
		enytpHost = prop.getProperty("ENYTP_HOST").trim();
		enytpPort = Integer.parseInt(prop.getProperty("ENYTP_PORT").trim());
		enytpUser = prop.getProperty("ENYTP_USER").trim();
		enytpPwd = prop.getProperty("ENYTP_PWD").trim();
		/*--------FTP----相关配置--------*/
		FileProcessingEx.fileHost = prop.getProperty("FILE_HOST").trim();
		FileProcessingEx.fileUser = prop.getProperty("FILE_USER").trim();
		FileProcessingEx.filePwd = prop.getProperty("FILE_PWD").trim();
		FileProcessingEx.filePort = Integer.parseInt(prop.getProperty("FILE_PORT").trim());
		FileProcessingEx.timeOut = Integer.parseInt(prop.getProperty("TIME_OUT").trim());
		FileProcessingEx.sysFtpRootPath = prop.getProperty("FILE_UPLOAD_PATH").trim();
		/*--------Oss----相关配置--------*/
		FileProcessingEx.endpoint = prop.getProperty("OSS_ENDPOINT").trim();
		FileProcessingEx.accessKeyId = prop.getProperty("OSS_ACCESSKEY").trim();
		FileProcessingEx.accessKeySecret = prop.getProperty("OSS_ACCESSKEY_SECRET").trim();
		// OSS_NATIVE defaults to "true" when absent. Boolean.parseBoolean returns true only for
		// "true" in any letter case, so any other value selects FTP mode.
		FileProcessingEx.nativeOSS = Boolean.parseBoolean(prop.getProperty("OSS_NATIVE", "true")); 
		
		FileProcessingEx.publicBucketName = prop.getProperty("OSS_BUCKETNAME").trim();
		FileProcessingEx.privateBucketName = prop.getProperty("OSS_BUCKETNAME_PRIVATE").trim();
		FileProcessingEx.publicAccessUrl = prop.getProperty("OSS_ACCESS_URL").trim();
		FileProcessingEx.privateAccessUrl = prop.getProperty("OSS_ACCESS_URL_PRIVATE").trim();
		// Both configurations share the endpoint and credentials and differ only in bucket and
		// access URL.
		if(nativeOSS) {
			FileProcessingEx.ossConfig_pub = new OssConfig(FileProcessingEx.endpoint, FileProcessingEx.accessKeyId, FileProcessingEx.accessKeySecret,
					FileProcessingEx.publicBucketName, FileProcessingEx.publicAccessUrl);
			FileProcessingEx.ossConfig_prvt = new OssConfig(FileProcessingEx.endpoint, FileProcessingEx.accessKeyId, FileProcessingEx.accessKeySecret,
					FileProcessingEx.privateBucketName, FileProcessingEx.privateAccessUrl);
		}
		FileProcessingEx.ftpConfig = new FtpConfig(FileProcessingEx.fileHost, FileProcessingEx.fileUser, FileProcessingEx.filePwd,
				FileProcessingEx.filePort, FileProcessingEx.timeOut);
		
		// The ESB paths are read last, so a missing ESB key fails only after the storage
		// configuration is already in place.
		FileProcessingEx.esbFtpUpload = prop.getProperty("ESB_FTP_UPLOAD").trim();
		FileProcessingEx.esbFtpDowload = prop.getProperty("ESB_FTP_DOWLOAD").trim();

	}


	/**
	 * 根据文件name下载相关系统的文件(默认指定私有bucket，其它情况相关系统自传publicBucket参数)
	 * 
	 * @param fileName
	 * @param sysCenter
	 * @param businessType
	 * @return
	 */
	public static File downloadFile(String fileName, String sysCenter, String businessType, boolean publicBucket) {
		// The object path is the service directory joined to fileName. publicBucket matters only
		// in OSS mode; the FTP branch ignores it.
		File file = null;
		if(nativeOSS) {
			file = OssUtil.downloadFile(getSysFileServicePath(sysCenter, businessType) + fileName, publicBucket ? ossConfig_pub : ossConfig_prvt);			
		}else {
			file = FtpUtil.downloadFile(getSysFileServicePath(sysCenter, businessType) + fileName, ftpConfig);
		}
		return file;
	}
	/**
	 * 根据文件name下载相关系统的文件(默认指定私有bucket，其它情况相关系统自传publicBucket参数)
	 * 
	 * @param fileName
	 * @param sysCenter
	 * @param businessType
	 * @return
	 */
	public static File downloadFile(String fileName, String sysCenter, String businessType) {
		// Convenience overload that always reads from the private bucket.
		return downloadFile(fileName, sysCenter, businessType, false);
	}

	/**
	 * 根据文件name和文件路径下载文件，并以指定的name命名
	 * 
	 */
	public static File downloadFileNew(String name, String fileName, String sysCenter, String businessType, boolean publicBucket) {
		File file = null;
		if(nativeOSS) {
			file = OssUtil.downloadFileNewName(name, getSysFileServicePath(sysCenter, businessType) + fileName, publicBucket ? ossConfig_pub : ossConfig_prvt);			
		}else {
			file = FtpUtil.downloadFile(getSysFileServicePath(sysCenter, businessType) + fileName, ftpConfig);
			File named = new File(file.getParentFile(), name); // FTP下载以远程文件名保存，改为指定的name
			// If the rename fails, the method still returns the downloaded file, under its remote
			// name.
			if (file.renameTo(named))
				file = named;
		}
		return file;
	}
	/**
	 * Private-bucket overload of downloadFileNew.
	 */
	public static File downloadFileNew(String name, String fileName, String sysCenter, String businessType) {
		return downloadFileNew(name, fileName, sysCenter, businessType, false);
	}

	/**
	 * Always goes through OSS, whatever nativeOSS says, and returns an open stream that the caller
	 * must close.
	 */
	public static InputStream downloadFileInByName(String fileName, String sysCenter, String businessType, boolean publicBucket) {
		return OssUtil.downloadFileInByName(getSysFileServicePath(sysCenter, businessType) + fileName, publicBucket ? ossConfig_pub : ossConfig_prvt);
	}

	/**
	 * 获取相关系统对应的文件路径
	 * 
	 * @param sysCenter
	 * @param businessType
	 * @return
	 */
	private static String getSysFileServicePath(String sysCenter, String businessType) {
		// Maps a system code to a directory read from prop. businessType is never used, so callers
		// may pass anything for it. Unknown codes, including "" and null, fall to
		// FILE_UPLOAD_PATH.
		String filePath = null;
		if ("CARD_CENTER".equals(sysCenter)) { // 卡中心
			filePath = prop.getProperty("FILE_UPLOAD_PATH").trim();
			// Only these two codes drop the first character in OSS mode. For example, "/files/"
			// becomes "files/" here, while the default branch returns "/files/" unchanged.
			if(nativeOSS)
				filePath = filePath.substring(1); // ftp相对路径以/开始，oss路径去掉开头的/
		} else if ("NUM_CENTER".equals(sysCenter)) { // 号码中心
			filePath = prop.getProperty("FILE_UPLOAD_PATH").trim();
			if(nativeOSS)
				filePath = filePath.substring(1); // ftp相对路径以/开始，oss路径去掉开头的/
		} else if ("COMMODITY".equals(sysCenter)) { // 商品中心
			filePath = prop.getProperty("FILE_COMMODITY_PATH").trim();
		} else if ("PAY".equals(sysCenter)) {// 支付
			filePath = prop.getProperty("FILE_PAY_PATH").trim();
		} else if ("SYNOPER".equals(sysCenter)) {
			filePath = prop.getProperty("FILE_SYN_OPER_PATH").trim();
		} else {
			filePath = prop.getProperty("FILE_UPLOAD_PATH").trim();
		}
		return filePath;
	}


	/**
	 * 上传临时文件（以UUID命名，存放在按日期和小时划分的临时目录下）
	 * @param file
	 * @param fileName
	 * @param publicBucket
	 * @return
	 * @throws Exception
	 */
	public static String upLoadTempFile(File file, String fileName, boolean publicBucket) throws Exception {
		// A blank fileName falls back to the file's own name; that name only supplies the
		// extension of the stored key.
		if(StringUtils.isBlank(fileName))
			fileName = file.getName();
		// Keeps everything from the last dot on, so "a.tar.gz" gives "<uuid>.gz". A name with no
		// dot makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String uqFileKey = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		// The pattern gives a day folder followed by a two-digit hour folder, which is the layout
		// clearTempFiles matches when it keeps recent files.
		String dateDir = DateUtil.dateToStr(new Date(), "yyyyMMdd/HH/");
		StringBuilder key = new StringBuilder();
		if(nativeOSS) {
			// In OSS mode the key so far is only the directory, so OssUtil receives it separately
			// from the UUID name; the name is appended afterwards so the returned address points
			// at the object.
			InputStream content = new FileInputStream(file);
			key.append("temp/").append(dateDir);
			OssUtil.uploadFileByInputStream(uqFileKey, fileName, publicBucket ? ossConfig_pub : ossConfig_prvt, content, key.toString());
			key.append(uqFileKey);
		}else {
			// FTP mode uses TempFileConstant.FILE_TEMP_PATH instead of "temp/", and the whole path
			// goes to FtpUtil at once.
			key.append(TempFileConstant.FILE_TEMP_PATH).append(dateDir).append(uqFileKey);
			FtpUtil.uploadFile(file, ftpConfig, key.toString());
		}
		// Both modes return an OSS access URL joined with the key built above.
		return (publicBucket ? publicAccessUrl : privateAccessUrl) +"/"+ key;
	}
	
	/**
	 * Works on OSS only: it reads the config for the chosen bucket directly, so in FTP mode that
	 * config is null. Negative hours are treated as zero, so the current hour is always kept.
	 */
	public static void clearTempFiles(int hoursBefore, boolean publicBucket) throws Exception {
		if(hoursBefore < 0)
			hoursBefore = 0;
		List<String> ignorePrefix = new ArrayList<String>();
		Calendar now = Calendar.getInstance();
		// Keeps the current hour's prefix plus one prefix for each earlier hour. With hoursBefore
		// = 2, the kept prefixes are the current hour, one hour earlier and two hours earlier,
		// three in all.
		ignorePrefix.add("temp/" + DateUtil.dateToStr(now.getTime(), "yyyyMMdd/HH/"));
		// Calendar.add rolls across midnight and month ends, so an hour prefix from the previous
		// day comes out right.
		for (int i = 0; i < hoursBefore; i++) {
			now.add(Calendar.HOUR_OF_DAY, -1);
			ignorePrefix.add("temp/" + DateUtil.dateToStr(now.getTime(), "yyyyMMdd/HH/"));
		}
		
		List<String> keysToDelete = new ArrayList<String>();
		OssConfig ossConfig = publicBucket ? ossConfig_pub : ossConfig_prvt;
		ListObjectsRequest listObjectsRequest = new ListObjectsRequest(ossConfig.getBucketName());
		listObjectsRequest.setPrefix("temp/");
		// A single list call with no marker, so each run looks at no more than the first 500 keys
		// under "temp/"; keys beyond that stay until a later run.
		listObjectsRequest.setMaxKeys(500);
		ObjectListing listing = OssUtil.getOssclient(ossConfig).listObjects(listObjectsRequest);
		// A key is deleted only if it matches none of the kept hour prefixes.
		for (OSSObjectSummary sum : listing.getObjectSummaries()) {
			boolean ignore = false;
			for (String ign : ignorePrefix) {
				if(sum.getKey().startsWith(ign)) {
					ignore = true;
					break;
				}
			}
			if(!ignore)
				keysToDelete.add(sum.getKey());
		}
		
		// The whole batch is handed over in one call, including when the list is empty.
		OssUtil.deleteFiles(keysToDelete, ossConfig);
	}
	
	/**
	 * 文件上传(默认上传到私有bucket，其它情况相关系统自传publicBucket参数)
	 *
	 * @param file  上传的file
	 * @param businessType 业务类型
	 * @param sysCenter 系统中心
	 * @param isNeedNewName 是否需要生成新文件名(true-是的，false-不需要)
	 * @return String 新文件名(带后缀)
	 * @throws Exception
	 */
	public static String upLoadFile(File file, String businessType, String sysCenter, boolean isNeedNewName, boolean publicBucket) throws Exception{
		// With isNeedNewName the stored name becomes a UUID plus the original extension, which
		// fails on names without a dot; otherwise the file keeps its own name.
		String fileName = file.getName();
		if(isNeedNewName)
			fileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		// try-with-resources closes the file stream after the OSS upload, whether or not it
		// succeeds.
		if(nativeOSS) {
			try (InputStream in = new FileInputStream(file)) { // 以fileName(可能是新名)存放
				OssUtil.uploadFileByInputStream(fileName, publicBucket ? ossConfig_pub : ossConfig_prvt, in, getSysFileServicePath(sysCenter, businessType));
			}
		}else {
			FtpUtil.uploadFile(file, ftpConfig, getSysFileServicePath(sysCenter, businessType) + fileName);
		}
		// Returns only the stored name, never its directory, in both modes.
		return fileName;
	}
	/**
	 * Private-bucket overload.
	 */
	public static String upLoadFile(File file, String businessType, String sysCenter, boolean isNeedNewName) throws Exception{
		return upLoadFile(file, businessType, sysCenter, isNeedNewName, false);
	}

	/**
	 * 文件上传(默认上传到私有bucket，其它情况相关系统自传publicBucket参数)
	 *
	 * @param file  上传的file
	 * @param businessType 业务类型
	 * @param sysCenter 系统中心
	 * @param isNeedNewName 是否需要生成新文件名(true-是的，false-不需要)
	 * @return String 新文件名(带路径和后缀)
	 * @throws Exception
	 */
	public static String upLoadFileResponsePath(File file, String businessType, String sysCenter, boolean isNeedNewName, boolean publicBucket) throws Exception{
		// Same as upLoadFile except for what it returns in OSS mode.
		String fileName = file.getName();
		if(isNeedNewName)
			fileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		if(nativeOSS) {
			try (InputStream in = new FileInputStream(file)) { // 以fileName(可能是新名)存放
				OssUtil.uploadFileByInputStream(fileName, publicBucket ? ossConfig_pub : ossConfig_prvt, in, getSysFileServicePath(sysCenter, businessType));
			}
			// In OSS mode the result becomes a full access address (base URL, service directory,
			// name). In FTP mode the bare name is returned.
			fileName = (publicBucket ? publicAccessUrl : privateAccessUrl) +"/"+ getSysFileServicePath(sysCenter, businessType) + fileName;
		}else {
			FtpUtil.uploadFile(file, ftpConfig, getSysFileServicePath(sysCenter, businessType) + fileName);
		}
		return fileName;
	}
	/**
	 * Private-bucket overload.
	 */
	public static String upLoadFileResponsePath(File file, String businessType, String sysCenter, boolean isNeedNewName) throws Exception{
		return upLoadFileResponsePath(file, businessType, sysCenter, isNeedNewName, false);
	}

	/* esb ftp 文件专用上传方法 */
	public static void upLoadFileToEsb(File file) {
		// esbFtpUpload is passed as the target path as it stands; the file's name is not appended
		// here.
		FtpUtil.uploadFile(file, ftpConfig, esbFtpUpload);
	}

	/* 下载esb提供的ftp通讯文件 */
	public static File downLoadFileFromEsb(String fileName) {
		// The name is joined directly to the configured ESB download directory.
		return FtpUtil.downloadFile(esbFtpDowload+fileName, ftpConfig);
	}
	/* 列出esb提供的ftp通讯文件 */
	public static List<String> listFiles(String suffix) {
		// Lists names in the ESB download directory that match the suffix, using the shared FTP
		// settings.
		return FtpUtil.listFiles(esbFtpDowload, suffix, ftpConfig);
	}

	/**
	 * 开放联调系统对接流方式上传方法(上传到指定相关系统bucket，如公共配置采用默认方式参数可设置false,或者调用重载方法)
	 * @param fileName
	 * @param inputStream
	 * @param sysCenter
	 * @param businessType
	 * @param isNeedNewName
	 * @return String 新文件名(带路径和后缀)
	 */
	public static String uploadFileByInputStream(String fileName, InputStream inputStream, String businessType, String sysCenter, boolean isNeedNewName, boolean publicBucket){
		// Renaming keeps the extension; a name without a dot throws before any upload starts.
		if(isNeedNewName)
			fileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		try {
			// The bucket choice is held in one variable so that the stored key and the returned
			// address use the same configuration.
			if(nativeOSS) {
				OssConfig ossConfig = publicBucket ? ossConfig_pub : ossConfig_prvt;
				OssUtil.uploadFileByInputStream(fileName, ossConfig, inputStream, getSysFileServicePath(sysCenter, businessType));
				// Only OSS mode turns the name into a full address; FTP mode returns the bare
				// name.
				fileName = ossConfig.getAccessUrl()+"/" + getSysFileServicePath(sysCenter, businessType) + fileName;
			}else {
				FtpUtil.uploadFileByInputStream(fileName, ftpConfig, inputStream, getSysFileServicePath(sysCenter, businessType));
			}
			log.debug("uploaded file path:"+fileName);
		} catch (Exception e) {
			log.error("上传到oss服务器出错！", e);
			// The method declares no checked exceptions, so the rethrow after logging can only
			// pass on unchecked ones.
			throw e;
		}
		return fileName;
	}
	/**
	 * Private-bucket overload.
	 */
	public static String uploadFileByInputStream(String fileName, InputStream inputStream, String businessType, String sysCenter, boolean isNeedNewName){
		return uploadFileByInputStream(fileName, inputStream, businessType, sysCenter, isNeedNewName, false);
	}
	
	/**
	 * 将文件上传到OSS，不大于30M时直接上传，大于30M时分片上传
	 * @param fileName
	 * @param inputStream
	 * @param size
	 * @param businessType
	 * @param sysCenter
	 * @param isNeedNewName
	 * @return
	 * @throws Exception
	 */
	public static String uploadFileOfPartByInputStream(String fileName, InputStream inputStream, Long size,String businessType, String sysCenter, boolean isNeedNewName, boolean publicBucket) throws Exception{
		// When isNeedNewName is true, the new name is fixed here, and every branch below stores
		// and reports that same name.
		if(isNeedNewName)
			fileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		try {
			log.error("开始上传文件：" + fileName);
			if(nativeOSS) {
				// size is unboxed for this test, so a null size throws NullPointerException. The
				// limit is 30*1024*1024 = 31,457,280 bytes; exactly that size still takes the
				// single-request path.
				if(size <= 30*1024*1024){
					log.error("OSS方式上传小于30M" + fileName);
					
					long start = System.currentTimeMillis();
					
					// The delegate receives "" as sysCenter for everything except SYNOPER, so
					// non-SYNOPER uploads land in the default FILE_UPLOAD_PATH directory no matter
					// what sysCenter the caller passed.
					if("SYNOPER".equals(sysCenter)){
						uploadFileByInputStream(fileName, inputStream, "", sysCenter, false, publicBucket);
					}else {
						uploadFileByInputStream(fileName, inputStream, "", "", false, publicBucket);
					}
					long end = System.currentTimeMillis();
					long time = end - start;
					uploadFileLog.info("单文件小于30MB上传，文件名" + fileName + ",耗时" + time +"毫秒");
					
				}else{
					log.error("OSS方式上传大于30M" + fileName);
					// The multipart path is an instance method of OssUtil, so a fresh instance is
					// made for each call.
					OssUtil ossUtil = new OssUtil();
					// 与不大于30M时相同：SYNOPER放在它自己的目录，其它系统放在默认上传目录
					ossUtil.uploadFileByPart(fileName, publicBucket ? ossConfig_pub : ossConfig_prvt, inputStream, size, getSysFileServicePath("SYNOPER".equals(sysCenter) ? sysCenter : "", businessType));	
				}
				// The returned address is rebuilt from the same directory choice used for storage:
				// FILE_SYN_OPER_PATH for SYNOPER, and sysFtpRootPath (FILE_UPLOAD_PATH) for
				// everything else.
				if("SYNOPER".equals(sysCenter)){
					String synoperPath = prop.getProperty("FILE_SYN_OPER_PATH").trim();
					fileName = (publicBucket ? publicAccessUrl : privateAccessUrl) +"/"+ synoperPath + fileName;
				}else{
					fileName = (publicBucket ? publicAccessUrl : privateAccessUrl) +"/"+ sysFtpRootPath + fileName;
				}
			}else {
				// The FTP branch uses the caller's real sysCenter and returns the bare name.
				FtpUtil.uploadFileByInputStream(fileName, ftpConfig, inputStream, getSysFileServicePath(sysCenter, businessType));
			}
			log.error("上传完成，新文件名:" + fileName);
			return fileName;
		} catch (Exception e) {
			log.error("上传到oss服务器出错！", e);
			throw e;
		}
	}

	
	/**
	 * 将文件上传到OSS，不大于30M时直接上传，大于30M时分片上传，返回地址使用对应系统的上传路径
	 * @param fileName
	 * @param inputStream
	 * @param size
	 * @param businessType
	 * @param sysCenter
	 * @param isNeedNewName
	 * @return
	 * @throws Exception
	 */
	public static String uploadFileOfPartByInputStreamT(String fileName, InputStream inputStream, Long size,String businessType, String sysCenter, boolean isNeedNewName, boolean publicBucket) throws Exception{
		// Like uploadFileOfPartByInputStream, except that every system code uses its own service
		// directory, both for storing and in the returned address.
		if(isNeedNewName)
			fileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		try {
			if(nativeOSS) {
				if(size <= 30*1024*1024){
					
					long start = System.currentTimeMillis();
					
					// businessType is replaced by "" here, but getSysFileServicePath ignores it,
					// so the directory matches the multipart branch and the returned address.
					uploadFileByInputStream(fileName, inputStream, "", sysCenter, false, publicBucket);
					long end = System.currentTimeMillis();
					long time = end - start;
					uploadFileLog.info("单文件小于30MB上传，文件名" + fileName + ",耗时" + time +"毫秒");
					
				}else{
					OssUtil ossUtil = new OssUtil();
					ossUtil.uploadFileByPart(fileName, publicBucket ? ossConfig_pub : ossConfig_prvt, inputStream, size, getSysFileServicePath(sysCenter, businessType));	
				}
				// This address is built from the same directory as the stored object, including
				// the first-character strip for CARD_CENTER and NUM_CENTER.
				fileName = (publicBucket ? publicAccessUrl : privateAccessUrl) +"/"+ getSysFileServicePath(sysCenter, businessType) + fileName;
			}else {
				FtpUtil.uploadFileByInputStream(fileName, ftpConfig, inputStream, getSysFileServicePath(sysCenter, businessType));
			}
			log.debug("uploaded file path:"+fileName);
		} catch (Exception e) {
			log.error("上传到oss服务器出错！", e);
			throw e;
		}
		return fileName;
	}
	
	/**
	 * 合并多个小文件为一个文件
	 * @param file
	 * @param is
	 * @throws Exception
	 */
	public static void mergeFile(File file, InputStream is) throws Exception{
		// Appends the stream to the end of file, creating the file if needed, so calling it once
		// per piece in order concatenates the pieces.
		log.debug("-----mergeFile start -----");
		BufferedOutputStream bos = null;
		try {
			bos =  new BufferedOutputStream(new FileOutputStream(file, true));
			byte[] buf = new byte[1024];
			int len = 0;
			// Copies 1 KB at a time until end of stream. The input stream is not closed here; the
			// caller owns it.
			while((len = is.read(buf)) != -1){
				bos.write(buf, 0, len);
			}
			bos.flush();
			log.debug("-----mergeFile success -----");
		} catch (Exception e) {
			log.error("写入临时文件错误", e);
			throw new Exception("写入临时文件错误", e);
		} finally{
			// The output stream is closed in finally, so the file handle is released even when a
			// write fails; the failure reaches the caller wrapped in a new Exception.
			if(bos != null) bos.close();
		}
		log.debug("-----mergeFile end -----");
	}
	
	/**
	 * 根据文件名删除文件
	 *
	 * @param fileName  文件名
	 * @param sysCenter 系统中心
	 * @param businessType 业务类型
	 */
	public static void deleteFile(String fileName, String sysCenter, String businessType, boolean publicBucket){
		// Deletes the path built the same way the upload methods build it. publicBucket matters
		// only in OSS mode.
		if(nativeOSS) {
			OssUtil.deleteFile(getSysFileServicePath(sysCenter, businessType) + fileName, publicBucket ? ossConfig_pub : ossConfig_prvt);			
		}else {
			FtpUtil.deleteFile(getSysFileServicePath(sysCenter, businessType) + fileName, ftpConfig);
		}		
	}

	public static BufferedInputStream getObject(String sysCenter,String businessType,String key, boolean publicBucket){
		// Always reads from OSS, whatever nativeOSS says, under the service directory plus key.
		return  OssUtil.getObject(publicBucket ? ossConfig_pub : ossConfig_prvt, getSysFileServicePath(sysCenter, businessType)+key);
	}
	public static BufferedInputStream getObject(String sysCenter,String businessType,String key){
		return getObject(sysCenter, businessType, key, false);
	}
	/**
	 * 根据url（公共bucket）获取文件对象
	 *
	 * @param _url 文件位置字符串
	 * @return
	 */
	public static OSSObject getObjectByUrl(String _url) throws Exception{
		// new URL throws MalformedURLException for a malformed string. The lookup always uses the
		// public bucket configuration.
		URL url = new URL(_url);
		return OssUtil.getObject(ossConfig_pub, url);
	}
	
	/**
	 * 复制oss服务器文件,需保持两端服务器地址一致，支持同bucket复制和不同bucket复制
	 * 
	 * @param sourceBucketName 源服务器名称
	 * @param sourceKey 源文件原名称
	 * @param sysCenter
	 * @param businessType
	 * @return 新文件的服务器访问地址
	 */
	public static String copyOssFile(String sourceBucketName, String sourceKey, String sysCenter, String businessType, boolean publicBucket) {
		// The copy gets a fresh UUID name with the source key's extension, so repeated copies
		// never collide; a source key without a dot throws.
		String fileName = UUID.randomUUID() + sourceKey.substring(sourceKey.lastIndexOf("."),sourceKey.length());
		String destKey = getSysFileServicePath(sysCenter, businessType)+fileName; //新文件上传路径		
		OssConfig ossConfig = publicBucket ? ossConfig_pub : ossConfig_prvt;
		OssUtil.copyOssFile(ossConfig, sourceBucketName, sourceKey, ossConfig.getBucketName(), destKey);
		// The destination bucket comes from publicBucket, and the returned address uses that same
		// configuration.
		return ossConfig.getAccessUrl()+"/" + destKey;
	}


	/**
	 * Returns null in FTP mode, because the configurations are built only when nativeOSS is true.
	 */
	public static OssConfig getOssConfig(boolean publicBucket) {
		return publicBucket ? ossConfig_pub : ossConfig_prvt;
	}
	
	public static String generatePresignedUrl(String url, long timeOutInSecond) {
		// Builds a private-bucket configuration on every call from the raw fields, so it works
		// even when nativeOSS is false.
		OssConfig ossConfigPrivate = new OssConfig(endpoint, accessKeyId, accessKeySecret,
				privateBucketName, privateAccessUrl);
		long adjust = 60; //oss服务器与app所在服务器时间可能不同步，多取60秒来修正
		return OssUtil.generatePresignedUrl(ossConfigPrivate, url, timeOutInSecond + adjust);
	}

	/**
	 * 文件解密
	 *
	 * @param privateKey
	 * @param publicKey
	 * @param url
	 * @return
	 */
	public static String decryptFile(String privateKey, String publicKey, String url) throws Exception {
		InputStream is = null;
		// Takes the last "/" segment of url as the object name under sysFtpRootPath; for example
		// "x/y/abc.pdf" gives sysFtpRootPath + "abc.pdf".
		Long size = 0l;
		try {
			String[] fileName = url.split("/");
			String name = sysFtpRootPath + fileName[fileName.length - 1];

			is = decrypt(privateKey, publicKey, name);

			if (is != null) {
				// available() supplies the byte count that picks the upload path below; this size
				// is used to choose between the single-request and multipart upload paths.
				size = (long) is.available();
				log.info("文件大小" + size);
			}

			// Re-uploads the decrypted stream under a new UUID name to the private bucket with
			// sysCenter "". Any failure is only logged, and the method returns null.
			String newFileName = uploadFileOfPartByInputStream(name, is, size, "", "", true, false);
			log.info("文件解密并上传成功");

			return newFileName;
		} catch (Exception e) {
			log.error("文件上传失败", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("关闭流异常！", e);
				}
			}
		}

		// Reached only after a caught exception.
		return null;
	}

	/**
	 * 文件解密
	 *
	 * @param cmk
	 * @param url
	 * @return
	 */
	public static String decryptFileByKms(String cmk, String url) throws Exception {
		InputStream is = null;
		Long size = 0l;
		try {
			String[] fileName = url.split("/");
			// Same flow as decryptFile, but the key id is used as given; decryptFileOnlyByKms
			// first passes its key through RSAUtil.decrypt.
			String name = sysFtpRootPath + fileName[fileName.length - 1];

			is = decryptByKms(cmk, name);

			if (is != null) {
				size = (long) is.available();
				log.info("文件大小" + size);
			}

			String newFileName = uploadFileOfPartByInputStream(name, is, size, "", "", true, false);
			log.info("文件解密并上传成功");

			return newFileName;
		} catch (Exception e) {
			log.error("文件上传失败", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("关闭流异常！", e);
				}
			}
		}

		return null;
	}

	/**
	 * Returns null when the client or the read fails; callers get no exception from here.
	 */
	private static InputStream decryptByKms(String cmk, String name) {
		InputStream is = null;
		try {
			log.info("cmk    " + cmk);
			String regionId = prop.getProperty("KMS_REGION");

			Map<String, String> matDesc = new HashMap<String, String>();
			// The same description map is used in encryptFileBySM and decryptFileOnlyByKms.
			matDesc.put("keyDesc", "keyDesc");
			KmsEncryptionMaterials encryptionMaterials = new KmsEncryptionMaterials(regionId, cmk, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);

			// Objects are always read from the private bucket; the encryption client decrypts the
			// content as it is read.
			OSSObject ossObject = ossEncryptionClient.getObject(privateBucketName, name);
			log.info("getRequestId" + ossObject.getObjectMetadata().getRequestId());

			is = ossObject.getObjectContent();
		} catch (Exception e) {
			log.error("文件解密失败", e);
		}
		return is;
	}

	/**
	 * Builds a key pair from a PKCS#1 private key PEM and an X.509 public key PEM, then reads
	 * through a client-side encryption client; returns null on any failure.
	 */
	private static InputStream decrypt(String privateKey, String publicKey, String name) {
		InputStream is = null;
		try {
			log.info("PUBLIC_X509_PEM    " + publicKey);
			RSAPrivateKey rsaPrivateKey = SimpleRSAEncryptionMaterials.getPrivateKeyFromPemPKCS1(privateKey);
			RSAPublicKey rsaPublicKey = SimpleRSAEncryptionMaterials.getPublicKeyFromPemX509(publicKey);
			// KeyPair takes the public key first, then the private key.
			KeyPair keyPair = new KeyPair(rsaPublicKey, rsaPrivateKey);
			Map<String, String> matDesc = new HashMap<String, String>();
			matDesc.put("<yourDescriptionKey>", "<yourDescriptionValue>");

			SimpleRSAEncryptionMaterials encryptionMaterials = new SimpleRSAEncryptionMaterials(keyPair, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);

			OSSObject ossObject = ossEncryptionClient.getObject(privateBucketName, name);
			log.info("getRequestId" + ossObject.getObjectMetadata().getRequestId());

			is = ossObject.getObjectContent();
		} catch (Exception e) {
			log.error("文件解密失败", e);
		}
		return is;
	}

	/**
	 * 文件解密，返回解密后的文件流
	 *
	 * @param privateKey
	 * @param publicKey
	 * @param url
	 * @return
	 */
	public static InputStream decryptFileOnly(String privateKey, String publicKey, String url) throws Exception {

		// Returns an open decrypted stream that the caller must close; on failure it logs and
		// returns null instead of throwing.
		try {

			log.error("PUBLIC_X509_PEM    " + publicKey);
			RSAPrivateKey rsaPrivateKey = SimpleRSAEncryptionMaterials.getPrivateKeyFromPemPKCS1(privateKey);
			RSAPublicKey rsaPublicKey = SimpleRSAEncryptionMaterials.getPublicKeyFromPemX509(publicKey);
			KeyPair keyPair = new KeyPair(rsaPublicKey, rsaPrivateKey);
			Map<String, String> matDesc = new HashMap<String, String>();
			matDesc.put("<yourDescriptionKey>", "<yourDescriptionValue>");

			SimpleRSAEncryptionMaterials encryptionMaterials = new SimpleRSAEncryptionMaterials(keyPair, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);

			String[] fileName = url.split("/");

			String name = sysFtpRootPath + fileName[fileName.length - 1];
			log.error("文件名称" + name);

			OSSObject ossObject = ossEncryptionClient.getObject(privateBucketName, name);
			log.error("getRequestId" + ossObject.getObjectMetadata().getRequestId());

			// The stream is returned unread, so decryption happens as the caller reads.
			return ossObject.getObjectContent();
		} catch (Exception e) {
			log.error("文件上传失败", e);
		}
		return null;
	}

	/**
	 * 文件解密（KMS），返回解密后的文件流
	 *
	 * @param url
	 * @param kmsCode
	 * @return
	 */
	public static InputStream decryptFileOnlyByKms(String url, String kmsCode) throws Exception {

		try {

			String regionId = prop.getProperty("KMS_REGION");
			// kmsCode is first turned into the key id through RSAUtil.decrypt; unlike
			// decryptFileByKms, the raw id is not accepted here.
			String cmk = RSAUtil.decrypt(kmsCode);
			Map<String, String> matDesc = new HashMap<String, String>();
			matDesc.put("keyDesc", "keyDesc");
			KmsEncryptionMaterials encryptionMaterials = new KmsEncryptionMaterials(regionId, cmk, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);

			// Object naming follows decryptFile: the last URL segment under sysFtpRootPath in the
			// private bucket.
			String[] fileName = url.split("/");

			String name = sysFtpRootPath + fileName[fileName.length - 1];
			log.error("文件名称" + name);

			OSSObject ossObject = ossEncryptionClient.getObject(privateBucketName, name);
			log.error("getRequestId" + ossObject.getObjectMetadata().getRequestId());

			return ossObject.getObjectContent();
		} catch (Exception e) {
			log.error("文件上传失败", e);
		}
		return null;
	}

	public static String encryptFile(MultipartFile mf, String privateKeyPar, String publicKeyPar) throws Exception {
		InputStream inputStream = null;
		try {

			String fileName = mf.getOriginalFilename();
			// 如果文件名不为空,则进行重新命名
			String newFileName = null;
			// The original name only supplies the extension of the new UUID name; a name without a
			// dot throws, and the method then logs and returns null.
			if (null != fileName) {
				fileName = mf.getOriginalFilename();
				// 保证文件名不重复
				newFileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
			}

			log.error("publicKeyPar： " + publicKeyPar);

			RSAPrivateKey privateKey = SimpleRSAEncryptionMaterials.getPrivateKeyFromPemPKCS1(privateKeyPar);

			RSAPublicKey publicKey = SimpleRSAEncryptionMaterials.getPublicKeyFromPemX509(publicKeyPar);
			log.error("publicKey： " + publicKey);

			// Uses the same key-pair construction as decrypt, so an object written here can be
			// read back with the same two PEM strings.
			KeyPair keyPair = new KeyPair(publicKey, privateKey);
			Map<String, String> matDesc = new HashMap<String, String>();
			matDesc.put("<yourDescriptionKey>", "<yourDescriptionValue>");

			SimpleRSAEncryptionMaterials encryptionMaterials = new SimpleRSAEncryptionMaterials(keyPair, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);

			// The upload reads this stream to the end; the finally block closes it.
			inputStream = mf.getInputStream();
			log.error("文件名称" + mf.getOriginalFilename());

			// 此处上传oss私有bucket中
			ossEncryptionClient.putObject(privateBucketName, sysFtpRootPath + newFileName, inputStream);
			// The client is shut down on success only; it is created anew on each call.
			ossEncryptionClient.shutdown();

			log.error("文件名称" + privateAccessUrl + "/" + sysFtpRootPath + newFileName);

			// The returned address is the private access URL plus sysFtpRootPath plus the new
			// name, and decryptFile and decryptFileOnly find the object by that address's last
			// segment.
			return privateAccessUrl + "/" + sysFtpRootPath + newFileName;
		} catch (Exception e) {
			log.error("文件上传失败", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					log.error("关闭流异常！", e);
				}
			}
		}
		return null;
	}

	/**
	 * 文件加密,上传到OSS（KMS）
	 *
	 * @param mf
	 * @param cmk
	 */
	public static String encryptFileBySM(MultipartFile mf, String cmk) throws Exception {

		log.error("加密方法开始时间： " + System.currentTimeMillis());
		try {
			// The cmk argument is passed through RSAUtil.decrypt to obtain the KMS key id before
			// any client is built.
			String cmkId = RSAUtil.decrypt(cmk);
			String regionId = prop.getProperty("KMS_REGION");
			String fileName = mf.getOriginalFilename();
			// 如果文件名不为空,则进行重新命名
			String newFileName = null;
			if (null != fileName) {
				fileName = mf.getOriginalFilename();
				// 保证文件名不重复
				newFileName = UUID.randomUUID() + fileName.substring(fileName.lastIndexOf("."), fileName.length());
			}

			Map<String, String> matDesc = new HashMap<String, String>();
			matDesc.put("keyDesc", "keyDesc");
			KmsEncryptionMaterials encryptionMaterials = new KmsEncryptionMaterials(regionId, cmkId, matDesc);

			OSSEncryptionClient ossEncryptionClient = new OSSEncryptionClientBuilder().build(endpoint, accessKeyId,
					accessKeySecret,
					encryptionMaterials);
			// 此处上传oss私有bucket中
			InputStream in = mf.getInputStream();

			// available() on the upload stream is used as the total length; both the 10 MB
			// threshold and the part layout depend on it.
			long fileLength = in.available();
			long partFlag = 10 * 1024 * 1024;
			// Above 10*1024*1024 = 10,485,760 bytes the file goes up in parts. At or below it, a
			// single putObject is used.
			if (fileLength > partFlag) {
				log.error("fileLength" + fileLength);
				long partSize = 5 * 1024 * 1024;
				// One crypto context carries the part size and total size through initiate and
				// every uploadPart, so the same object must be passed to each call.
				MultipartUploadCryptoContext context = new MultipartUploadCryptoContext();
				context.setPartSize(partSize);
				context.setDataSize(fileLength);

				InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(
						privateBucketName,
						sysFtpRootPath + newFileName);
				// The upload id returned here ties every part and the final completion to this one
				// upload.
				InitiateMultipartUploadResult upresult = ossEncryptionClient.initiateMultipartUpload(initiateMultipartUploadRequest, context);
				String uploadId = upresult.getUploadId();
				// partETags是PartETag的集合。PartETag由分片的ETag和分片号组成。
				List<PartETag> partETags = new ArrayList<PartETag>();
				// 计算文件有多少个分片。
				int partCount = (int) (fileLength / partSize);
				// Rounds up: 12 MB = 12,582,912 bytes gives 2 full 5 MB parts plus 2,097,152 bytes
				// left over, so there are 3 parts.
				if (fileLength % partSize != 0l) {
					partCount++;
				}

				for (int i = 0; i < partCount; i++) {
					log.error("分片一次开始时间： " + System.currentTimeMillis());
					// partSize is a long, so i * partSize is computed in long. The last part takes
					// the remainder; in the 12 MB example, part 3 starts at 10,485,760 and carries
					// 2,097,152 bytes.
					long startPos = i * partSize;
					long curPartSize = (i + 1 == partCount) ? (fileLength - startPos) : partSize;

					// Each part opens a new stream from the multipart file and skips to its start
					// offset, so parts do not depend on how far an earlier stream was read.
					InputStream instream = mf.getInputStream();
					log.error("available ； " + instream.available());
					instream.skip(startPos);
					UploadPartRequest uploadPartRequest = new UploadPartRequest();
					uploadPartRequest.setBucketName(privateBucketName);
					uploadPartRequest.setKey(sysFtpRootPath + newFileName);
					uploadPartRequest.setUploadId(uploadId);
					uploadPartRequest.setInputStream(instream);
					uploadPartRequest.setPartSize(curPartSize);
					// Part numbers start at 1, one more than the loop index.
					uploadPartRequest.setPartNumber(i + 1);
					UploadPartResult uploadPartResult = ossEncryptionClient.uploadPart(uploadPartRequest, context);
					instream.close();
					log.error("分片一次结束时间： " + System.currentTimeMillis());
					// ETags are added in part order, the order the completion request lists them
					// in.
					partETags.add(uploadPartResult.getPartETag());
				}

				CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
						privateBucketName, sysFtpRootPath + newFileName, uploadId, partETags);
				// The object becomes visible only after this call; the client is shut down once it
				// returns.
				ossEncryptionClient.completeMultipartUpload(completeMultipartUploadRequest);
				ossEncryptionClient.shutdown();
				
			} else {
				// Files at or below the threshold are sent in one request from the stream opened
				// above.
				ossEncryptionClient.putObject(privateBucketName, sysFtpRootPath + newFileName, in);
				ossEncryptionClient.shutdown();
			}
			in.close();

			log.error("加密方法结束时间： " + System.currentTimeMillis());
			log.error("文件名称" + privateAccessUrl + "/" + sysFtpRootPath + newFileName);

			// Both paths return the same address form as encryptFile, under the private access URL
			// and sysFtpRootPath.
			return privateAccessUrl + "/" + sysFtpRootPath + newFileName;
		} catch (Exception e) {
			log.error("文件上传失败", e);
		}
		return null;
	}
	
	/**
	 * 生产CMK
	 * @return
	 * @throws Exception 
	 */
	public static String createCmk() throws Exception {
		try {
			// The KMS client uses the region from KMS_REGION and the same access keys as OSS.
			String regionId = prop.getProperty("KMS_REGION");

			IClientProfile profile = DefaultProfile.getProfile(regionId,
					accessKeyId,
					accessKeySecret);

			DefaultAcsClient client = new DefaultAcsClient(profile);

			CreateKeyRequest ckReq = new CreateKeyRequest();
			ckReq.setAcceptFormat(FormatType.JSON);
			ckReq.setDescription("keyDesc");
			// Requests a key usable for encrypt and decrypt; the returned id is what
			// KmsEncryptionMaterials takes elsewhere in this class.
			ckReq.setKeyUsage("ENCRYPT/DECRYPT");
			CreateKeyResponse response = client.getAcsResponse(ckReq);
			log.error("cmk！", response.getKeyMetadata().getKeyId());
			// Returns the new key id, or null after a logged failure.
			return response.getKeyMetadata().getKeyId();
		} catch (Exception e) {
			log.error("生产cmk失败！", e);
		}
		
		return null;
	}
	
	/**
	 * Reads the whole stream into memory before hashing, so memory use grows with the input size;
	 * the stream is closed in finally.
	 */
	public static String fileToMD5(InputStream fis) {
		log.error("MD5开始时间： " + System.currentTimeMillis());
		
		ByteArrayOutputStream baos = null;
		try {
			// 以文件流方式读取文件
			baos = new ByteArrayOutputStream();
			// 每次存1k
			byte[] buffer = new byte[1024]; 
			int len;     
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			
			// toByteArray copies everything read so far into one array, which is then hashed in
			// one call.
			byte[] data = baos.toByteArray();     
			//使用MD5创建MessageDigest对象
			byte[] secretBytes = MessageDigest.getInstance("md5").digest(data);
			// Signum 1 keeps the number positive. Leading zero bytes drop out of the hex text, so
			// a digest that starts with byte 0x0a gives 31 digits, and the loop adds one "0" to
			// make 32.
			String md5code = new BigInteger(1, secretBytes).toString(16);// 16进制数字
			
			// 如果生成数字未满32位，需要前面补0
			for (int i = md5code.length(); i < 32; i++) {
			    md5code = "0" + md5code;
			}
			log.error("Md5结束时间： " + System.currentTimeMillis());
			
			return md5code;
		} catch (Exception e) {
			log.error("文件上传失败", e);
		} finally {
			// 释放资源
			try {
				// Both closes happen in one try, so an error closing the input is logged and the
				// buffer close is skipped.
				if (fis != null) {
					fis.close();
				}
				if (fis != null) {
					baos.close();
				}
			} catch (IOException e) {
				log.error("关闭流异常！", e);
			}
		}
		return null;
	}
	
	/**
	 * The order matters: login sets the shared static session that executeShell uses, and close
	 * releases it. The session is a single static field, so calls are serialized (synchronized)
	 * to keep one call from overwriting another's session; close runs even if the script fails.
	 */
	public static synchronized Map<String, String> createKeys() throws Exception{
		// The script name is joined to filePath with no separator added, and the result runs
		// through sh on the remote host.
		String command =  "sh " + filePath + "enytp.sh ";
		Map<String, String> map = null;
		try { 
			login(enytpHost, enytpPort, enytpUser, enytpPwd);
			map = executeShell(command);
		}catch(Exception e) {
			log.error("执行脚本失败！", e);
			// Any login or script failure is rethrown wrapped, with the original exception as its
			// cause.
			throw new Exception("写入临时文件错误", e);
		}finally {
			// The null check protects close, which calls isConnected on session directly.
			if(session != null)
				close();
		}
		return map;
	}

	private static String format(Date date, String pattern) {
		String result = null;
		// A null date gives a single space, not null; otherwise SimpleDateFormat formats it with
		// the given pattern.
		if (date == null) {
			result = " ";
		}
		else {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			result = df.format(date);
		}
		return result;
	}

	public static void login(String host , int port , String user , String password) throws Exception {
		try {
			JSch jsch=new JSch();
			// Host keys are checked against known_hosts in the running user's home .ssh directory.
			jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
			// Replaces the shared static session; any earlier session object is no longer
			// referenced here.
			session = jsch.getSession(user, host, port);
			session.setPassword(password);
			// The connect timeout is 10000 milliseconds.
			session.connect(10000);
		}catch(JSchException e) {
			log.info("登录时发生错误！");
			// Only JSchException is wrapped here; other exceptions pass through unchanged.
			throw new Exception("登陆异常", e);
		}
	}
	
	/**
	 * Runs the script, waits for it to end, then reads the two PEM files it writes in filePath
	 * through separate SFTP channels. Requires login to have been called first.
	 */
	public static Map<String,String> executeShell(String command) throws Exception{ 
		Channel channel = null;
		InputStream pubIn = null;
		InputStream privIn = null;
		Channel channelPrivate = null;
		Channel channelPublic = null;
		//执行脚本生成密钥对
		Map<String , String> map = new HashMap<>();
		StringBuffer privateBuffer = new StringBuffer();
		StringBuffer publicBuffer = new StringBuffer();
		try {
			log.error("开始执行脚本");
			byte[] tmp=new byte[1024]; 
			
			// Uses the static session, so it throws NullPointerException if login has not set one.
			channel = session.openChannel("exec");
			((ChannelExec)channel).setCommand(command);
			// The output stream is taken before connect, so no script output is lost between
			// starting the command and reading.
			InputStream shellOut = channel.getInputStream();
			channel.connect();
			
			//读完脚本输出，等待sh脚本执行完毕（密钥生成）
			while(shellOut.read(tmp,0,1024) >= 0) {
			}
			
			// Each key file is read on its own SFTP channel, and each channel is disconnected in
			// finally.
			channelPublic = session.openChannel("sftp");
			channelPublic.connect();
			ChannelSftp sftpPublic = (ChannelSftp)channelPublic;
			pubIn = sftpPublic.get( filePath + "rsa_public_key.pem");
			int pubLen;
			while((pubLen = pubIn.read(tmp,0,1024)) >= 0){ 
				// The buffer is reused for both files; each String is built from exactly the bytes
				// just read, using the platform default charset.
				publicBuffer.append(new String(tmp,0,pubLen));
			}
			
			channelPrivate = session.openChannel("sftp");
			channelPrivate.connect();
			ChannelSftp sftpPrivate = (ChannelSftp)channelPrivate;

			privIn = sftpPrivate.get(filePath + "private_key.pem");
			int privLen;
			while((privLen = privIn.read(tmp,0,1024)) >= 0){ 
				privateBuffer.append(new String(tmp,0,privLen));
			}
			log.error(map.get("privateKey"));
			log.error(map.get("publicKey"));
			// The map always has exactly two keys, "privateKey" and "publicKey", holding the PEM
			// text as read from the files.
			map.put("privateKey", privateBuffer.toString());
			map.put("publicKey", publicBuffer.toString());
		}finally {
			
			// Channels and streams are released in finally whether the reads succeed or fail; the
			// session itself is left open for close.
			if(channel != null) {
				channel.disconnect();
			}
			if(channelPublic != null) {
				channelPublic.disconnect();
			}
			if(pubIn != null) {
				pubIn.close();
			}
			if(channelPrivate != null) {
				channelPrivate.disconnect();
			}
			if(privIn != null) {
				privIn.close();
			}
		}
		return map;
	}
	
	public static void close(){
		// Disconnects only a connected session; a session left unset throws NullPointerException
		// here.
		if(session.isConnected()){
			session.disconnect();
		}
	}

}
