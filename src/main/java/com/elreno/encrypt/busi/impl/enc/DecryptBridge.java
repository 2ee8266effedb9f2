/*
 * Decrypts two kinds of input and answers each with a response that echoes the request's
 * identifiers. Structured text arrives as Base64 key, user and item ciphertexts, which go to the
 * injected AppInterface together with fixed algorithm constants. File bytes are split by the
 * inherited header reader, then decrypted in single or batch mode, merged back, and checked
 * against the caller's digest. Both paths return early at the first failed check with code 8888,
 * or end with 0000 and 成功. Key lookup, header parsing, decryption and merging are done by
 * inherited helpers.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.BinaryEntity;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.util.HashHelper;
import com.sansec.shca.AppInterface;
import com.sansec.shca.DecryptResult;

import java.security.Key;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *CA解密
 */
@Component
public class DecryptBridge extends CABaseService {

	/**
	 * Every message in this class goes out at error level, including normal completion and timing
	 * lines.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DecryptBridge.class);
	
	/**
	 * Injected by Spring; performs the structured-data decryption used by executeCaDencrypt.
	 */
	@Autowired
	private AppInterface appInterface;
	
	/**
	 * CA钥解密
	 * @param caEncryptReqBO
	 * @return
	 */
	public CaEncryptRspBO executeCaDencrypt(CaEncryptReqBO caEncryptReqBO) {
		// The identifiers are copied before any check, so early failure responses also carry them.
		long startTime =System.currentTimeMillis();
		CaEncryptRspBO caEncryptRspBO = new CaEncryptRspBO();
		caEncryptRspBO.setBizDocId(caEncryptReqBO.getBizDocId());
		caEncryptRspBO.setBizDocRelId(caEncryptReqBO.getBizDocRelId());
		caEncryptRspBO.setBizUserId(caEncryptReqBO.getBizUserId());
		caEncryptRspBO.setBizOrgId(caEncryptReqBO.getBizOrgId());
		
		// The key ciphertext is mandatory; null here only means encKeyText was null or an empty
		// string.
		byte[] keyCipher = getKeyCipher(caEncryptReqBO);
		if (keyCipher == null) {
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc("密钥密文数据不能为空");			
			return caEncryptRspBO;
		}
		
		// User data is optional: a null result is passed to decrypt unchanged, while item data
		// below is required.
		byte[] userDataCipher = getUserDataCipher(caEncryptReqBO);
		byte[] plainDataCipher = getPlainDataCipher(caEncryptReqBO);
		
        if (plainDataCipher == null) {
            caEncryptRspBO.setRespCode("8888");
            caEncryptRspBO.setRespDesc("业务密文数据不能为空");          
            return caEncryptRspBO;
        }
		
        // The call takes the document id plus constant algorithm, key index and key type, so every
        // request uses the same key settings.
        DecryptResult decryptResult = appInterface.decrypt(
				caEncryptReqBO.getBizDocId(), 
				keyCipher,
				userDataCipher, 
				plainDataCipher, 
				Constants.ALGORITHM_SM2, 
				Constants.KEY_INDEX, 
				Constants.KEY_TYPE);
        // The response never returns key text, whatever decrypt produced.
        caEncryptRspBO.setKeyText("");
        
		// Item text is set only when plain data exists and is read as UTF-8; otherwise it is left
		// unset.
		if (decryptResult.getPlainData() != null) {
			caEncryptRspBO.setItemText(StringUtils.newString(decryptResult.getPlainData(), "UTF-8"));
		}
		
		// Falls back to "" when user data is null, zero length, or rejected by the inherited
		// isEmpty check.
		if (decryptResult.getUserData() != null && decryptResult.getUserData().length > 0 && !isEmpty(decryptResult.getUserData())) {
			caEncryptRspBO.setUserInfo(StringUtils.newString(decryptResult.getUserData(), "UTF-8"));
		} else {
			caEncryptRspBO.setUserInfo("");
		}

		// The code comes from isSuccess alone, so the texts set above may also be present on a
		// failure response.
		if (decryptResult.isSuccess()) {
			caEncryptRspBO.setRespCode("0000");
			caEncryptRspBO.setRespDesc("成功");			
		} else {
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc(decryptResult.getErrMsg());
		}
		// Only calls that reach decryption log their timing; the two early returns above skip it.
		long elapse = System.currentTimeMillis() - startTime;
		logger.error(String.format("完成结构化数据解密| 耗时:%d毫秒 | bizDocId:%s | bizDocRelId:%s | bizUserId:%s| bizOrgId :%s", elapse,
				caEncryptRspBO.getBizDocId(),
				caEncryptRspBO.getBizDocRelId(),
				caEncryptRspBO.getBizUserId(),
				caEncryptRspBO.getBizOrgId()));
		return caEncryptRspBO;
	}

	/**
	 * 获取密钥密文u
	 * @param caEncryptReqBO
	 * @return
	 */
	private byte[] getKeyCipher(CaEncryptReqBO caEncryptReqBO) {
        // commons-lang isEmpty treats only null and "" as empty, so a string of spaces is still
        // decoded.
        if (org.apache.commons.lang.StringUtils.isEmpty(caEncryptReqBO.getEncKeyText())){          
            return null;
        } else {
            return Base64.decodeBase64(caEncryptReqBO.getEncKeyText());
        }	
	}
	/**
	 * 获取用户密文u
	 * @param caEncryptReqBO
	 * @return
	 */
	private byte[] getUserDataCipher(CaEncryptReqBO caEncryptReqBO) {
		if (org.apache.commons.lang.StringUtils.isEmpty(caEncryptReqBO.getEncUserInfo()))
			return null;
		else
			return Base64.decodeBase64(caEncryptReqBO.getEncUserInfo());
	}
	/**
	 * 获取业务密文密文
	 * @param caEncryptReqBO
	 * @return
	 */
	private byte[] getPlainDataCipher(CaEncryptReqBO caEncryptReqBO) {
		if (org.apache.commons.lang.StringUtils.isEmpty(caEncryptReqBO.getEncItemText())){			
			return null;
		} else {
			return Base64.decodeBase64(caEncryptReqBO.getEncItemText());
		}		
	}
	/**
	 * Shared body of the two public file methods; batch selects parallelDecryptFileEx over
	 * parallelDecryptFile. Order: validate content, digest and key, split the header, decrypt the
	 * second part, merge, then compare digests.
	 */
	private FileCAEncryptRspBO decryptRawDataBySymmetricInner(FileCAEncryptReqBO fileCAEncryptReqBO,boolean batch) {
		long startTime = System.currentTimeMillis();
		logger.error("开始文件解密 | 入参数{}",fileCAEncryptReqBO);
		byte[] plain = null;
		FileCAEncryptRspBO fileCAEncryptRspBO = new FileCAEncryptRspBO();
		// Null or zero-length content is rejected before any key or parsing work.
		if (fileCAEncryptReqBO.getFileContent() == null || fileCAEncryptReqBO.getFileContent().length == 0) {
			fileCAEncryptRspBO.setRespCode("8888");
			fileCAEncryptRspBO.setRespDesc("文件内容为空");
			logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
			return fileCAEncryptRspBO;
		}

		// The expected digest is required because success depends on matching it at the end.
		if (org.apache.commons.lang.StringUtils.isEmpty(fileCAEncryptReqBO.getHashValue())) {
			fileCAEncryptRspBO.setRespCode("8888");
			fileCAEncryptRspBO.setRespDesc("原始文件摘要不能为空");
			logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
			return fileCAEncryptRspBO;
		}

		// A null key from getEncryptFileKey stops the call before the content is parsed.
		Key key = getEncryptFileKey();
		if (key == null) {
			fileCAEncryptRspBO.setRespCode("8888");
			fileCAEncryptRspBO.setRespDesc("获取密钥对象key失败");
			logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
			return fileCAEncryptRspBO;
		}
		BinaryEntity binaryEntity = new BinaryEntity();
		binaryEntity.setFileContent(fileCAEncryptReqBO.getFileContent());
		// The entity is replaced by the reader's result; null means the header could not be read,
		// and only its second part is decrypted.
		binaryEntity = readEncryptedBinary(binaryEntity);

		if (binaryEntity == null) {
			fileCAEncryptRspBO.setRespCode("8888");
			fileCAEncryptRspBO.setRespDesc("读取加密文件头部信息失败");
			logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
			return fileCAEncryptRspBO;
		}

		// Any exception from decryption, merging or hashing becomes code 8888 with the exception's
		// message, and the call then still reaches the timing log.
		try {
			if (batch) {
				plain = parallelDecryptFileEx(binaryEntity.getFileContentPart2(), fileCAEncryptReqBO);
			} else {
				plain = parallelDecryptFile(binaryEntity.getFileContentPart2(), fileCAEncryptReqBO);
			}

			if (plain == null) {
				fileCAEncryptRspBO.setRespCode("8888");
				fileCAEncryptRspBO.setRespDesc("文件解密数据为空");
				logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
				return fileCAEncryptRspBO;
			}
			// The decrypted bytes replace part two, so mergeBinary, called with false, rebuilds
			// the whole file from the parts.
			binaryEntity.setFileContentPart2(plain);
			binaryEntity = mergeBinary(binaryEntity, false);

			if (binaryEntity == null) {
				fileCAEncryptRspBO.setRespCode("8888");
				fileCAEncryptRspBO.setRespDesc("文件内容合并失败");
				logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
				return fileCAEncryptRspBO;
			}
			
			fileCAEncryptRspBO.setFileContent(binaryEntity.getFileContent());

			// Both digests are stored on the response before the checks, so callers can compare
			// them even when the call fails.
			String hashValue = HashHelper.hashBytes(fileCAEncryptRspBO.getFileContent());
			fileCAEncryptRspBO.setDencryptHashValue(hashValue);
			fileCAEncryptRspBO.setHashValue(fileCAEncryptReqBO.getHashValue());

			
			if (org.apache.commons.lang.StringUtils.isEmpty(hashValue)) {
				fileCAEncryptRspBO.setRespCode("8888");
				fileCAEncryptRspBO.setRespDesc("文件生成摘要失败");
				logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
				return fileCAEncryptRspBO;
			}
			// This is an exact string comparison, so any difference in case or format counts as a
			// mismatch.
			if (!fileCAEncryptReqBO.getHashValue().equals(hashValue)) {
				fileCAEncryptRspBO.setRespCode("8888");
				fileCAEncryptRspBO.setRespDesc(String.format("摘要信息不匹配，原始文件摘要:%s，解密后文件摘要:%s", fileCAEncryptReqBO.getHashValue(),hashValue));
				logger.error(String.format("解密文件 | %s | %s",fileCAEncryptRspBO.getRespDesc(),fileCAEncryptReqBO.toString()));
				return fileCAEncryptRspBO;
			}

			fileCAEncryptRspBO.setRespCode("0000");
			fileCAEncryptRspBO.setRespDesc("成功");
		} catch (Exception ex) {
			fileCAEncryptRspBO.setRespCode("8888");
			fileCAEncryptRspBO.setRespDesc(ex.getMessage());
			logger.error("解密文件失败 |"+fileCAEncryptReqBO.toString(), ex);
		}
		// Reached after success or a caught exception; validation failures return earlier without
		// this line.
		long elapse = System.currentTimeMillis() - startTime;
		logger.error(String.format("完成文件解密| 耗时%d毫秒 | 原始文件摘要:%s | 解密后文件摘要:%s |解密入参:%s |返回值:%s", elapse,
				fileCAEncryptReqBO.getHashValue(), 
				fileCAEncryptRspBO.getDencryptHashValue(), 
				fileCAEncryptReqBO.toString(), 
				fileCAEncryptRspBO.toString()));
		return fileCAEncryptRspBO;
	}
	
	/**
	 * Single-file entry: decrypts through parallelDecryptFile.
	 */
	public FileCAEncryptRspBO decryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO) {
		return decryptRawDataBySymmetricInner(fileCAEncryptReqBO,false);
	}
	
	/**
	 * Batch entry: the same flow, but decrypts through parallelDecryptFileEx.
	 */
	public FileCAEncryptRspBO decryptBatchRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO) {
		return decryptRawDataBySymmetricInner(fileCAEncryptReqBO,true);
	}


}
