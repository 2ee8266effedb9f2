/*
 * Adapts business request objects to certificate-based encryption and to symmetric file
 * encryption. executeCaEncrypt(CaEncryptReqBO) joins the org, user and phone ids into user data
 * and encrypts the item text with SM2 under fixed key constants. It returns the item, key and
 * user-data ciphers as Base64, with "0000" for success and "8888" for failure.
 * encryptRawDataBySymmetric hashes the file, gets the symmetric key from the base class, splits
 * the content, encrypts only the second part and merges it back. Each failed step returns "8888"
 * with a reason.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.BinaryEntity;
import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;
import com.elreno.encrypt.util.HashHelper;
import com.sansec.shca.AppInterface;
import com.sansec.shca.EncryptResult;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * CA加密接口
 */
@Component
public class EncryptBridge extends CABaseService {
    
    private static final Logger logger = LoggerFactory.getLogger(EncryptBridge.class);

    /**
     * Performs the actual SM2 envelope encryption.
     */
    @Autowired
    private AppInterface appInterface;

    /**
     * CA加密
     *
     * @param caEncryptReqBO
     * @return
     */
    public CaEncryptRspBO executeCaEncrypt(CaEncryptReqBO caEncryptReqBO) {
        // Start time for the elapsed-milliseconds figure in the closing log line.
        long startTime = System.currentTimeMillis();

        CaEncryptRspBO caEncryptRspBO = new CaEncryptRspBO();

        // User data is built before the item text is validated, but it is only used if validation
        // passes.
        byte[] userData = this.getUserData(caEncryptReqBO);

        // 业务数据
        byte[] plain = this.getPlainData(caEncryptReqBO);
        // Null means the item text was null or empty; the encryption interface is then never
        // called.
        if (plain == null) {
            caEncryptRspBO.setRespCode("8888");
            caEncryptRspBO.setRespDesc("业务数据不能为空");
            return caEncryptRspBO;
        }

        // The document id is passed through; algorithm, key index and key type come from Constants
        // rather than the request.
        EncryptResult encryptResult = appInterface.encrypt(caEncryptReqBO.getBizDocId(), userData, plain, Constants.ALGORITHM_SM2, Constants.KEY_INDEX, Constants.KEY_TYPE);
        // encItemText
        if (encryptResult.getPlainDataCipher() != null) {
            // A null cipher leaves this field unset instead of empty.
            caEncryptRspBO.setEncItemText(Base64.encodeBase64String(encryptResult.getPlainDataCipher()));
        }

        // encKeyText
        if (encryptResult.getKeyCipher() != null) {
            caEncryptRspBO.setEncKeyText(Base64.encodeBase64String(encryptResult.getKeyCipher()));
        }

        // 注意：EncryptResult.getUserDataCipher() 有内容时进行Base64编码，
        // 否则将encUserInfo设置为空(非null)
        if (encryptResult.getUserDataCipher() == null || encryptResult.getUserDataCipher().length <= 0 || this.isEmpty(encryptResult.getUserDataCipher())) {
            caEncryptRspBO.setEncUserInfo("");
        } else {
            caEncryptRspBO.setEncUserInfo(Base64.encodeBase64String(encryptResult.getUserDataCipher()));
        }

        // 设置响应码
        if (!encryptResult.isSuccess()) {
            // The cipher fields set above stay in the response even when the result reports
            // failure.
            caEncryptRspBO.setRespCode("8888");
            caEncryptRspBO.setRespDesc(encryptResult.getErrMsg());
        } else {
            caEncryptRspBO.setRespCode("0000");
            caEncryptRspBO.setRespDesc("成功");
        }

        long elapse = System.currentTimeMillis() - startTime;
        logger.error(String.format("完成结构化数据加密| 耗时:%d毫秒 | bizDocId:%s | bizDocRelId:%s | bizUserId:%s| bizOrgId :%s",
                    elapse, caEncryptReqBO.getBizDocId(), caEncryptReqBO.getBizDocRelId(), caEncryptReqBO.getBizUserId(), caEncryptReqBO.getBizOrgId()));
        return caEncryptRspBO;
    }

    /**
     * 设置用于附加到加密返回中, 返回userData
     *
     * @param caEncryptReqBO
     * @return
     */
    private byte[] getUserData(CaEncryptReqBO caEncryptReqBO) {
        // Null ids become empty strings before joining with "_": org "A", user null, phone "139"
        // gives "A__139".
        String bizOrgId = caEncryptReqBO.getBizOrgId();
        if (bizOrgId == null) {
            bizOrgId = "";
        }
        String bizUserId = caEncryptReqBO.getBizUserId();
        if (bizUserId == null) {
            bizUserId = "";
        }
        String bizUserPhone = caEncryptReqBO.getBizUserPhone();
        if (bizUserPhone == null) {
            bizUserPhone = "";
        }

        String userInfo = bizOrgId + "_" + bizUserId + "_" + bizUserPhone;
        return userInfo.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 获取业务报文
     *
     * @param caEncryptReqBO
     * @return
     */
    private byte[] getPlainData(CaEncryptReqBO caEncryptReqBO) {
        String text = caEncryptReqBO.getItemText();
        // Null or "" returns null, but whitespace such as " " is passed on for encryption.
        if (StringUtils.isEmpty(caEncryptReqBO.getItemText())) {
            return null;
        }

        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 数字证书加密接口
     *
     * @param content 数据包内容
     * @return
     */
    public String executeCaEncrypt(String content) {
        throw new RuntimeException("数字证书加密接口未实现");
    }

    /**
     * 用对称密钥对原始文件内容进行加密
     *
     * @param fileCAEncryptReqBO
     * @return FileCAEncryptRspBO
     */
    public FileCAEncryptRspBO encryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO) {
        long startTime = System.currentTimeMillis();

        byte[] encrypted = null;
        FileCAEncryptRspBO fileCAEncryptRspBO = new FileCAEncryptRspBO();
        // Null and zero-length content are rejected before hashing.
        if (fileCAEncryptReqBO.getFileContent() == null || fileCAEncryptReqBO.getFileContent().length == 0) {
            fileCAEncryptRspBO.setRespCode("8888");
            fileCAEncryptRspBO.setRespDesc("文件内容为空");
            logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
            return fileCAEncryptRspBO;
        }

        // The digest is taken over the original content, before any encryption, and is returned as
        // hashValue.
        String hashValue = HashHelper.hashBytes(fileCAEncryptReqBO.getFileContent());
        if (StringUtils.isEmpty(hashValue)) {
            fileCAEncryptRspBO.setRespCode("8888");
            fileCAEncryptRspBO.setRespDesc("文件生成摘要失败");
            logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
            return fileCAEncryptRspBO;
        }

        // The key comes from the base class; null stops the call before any splitting.
        Key key = this.getEncryptFileKey();
        if (key == null) {
            fileCAEncryptRspBO.setRespCode("8888");
            fileCAEncryptRspBO.setRespDesc("获取密钥对象key失败");
            logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
            return fileCAEncryptRspBO;
        }

        // The hash is set here, so later failures still return it alongside the "8888" code.
        fileCAEncryptRspBO.setHashValue(hashValue);

        byte[] fileContent = null;

        // 拆分文件内容，只对第二部分加密
        BinaryEntity binaryEntity = new BinaryEntity();
        // The whole file is handed in, and splitEncryptingBinary fills the parts or returns null.
        binaryEntity.setFileContent(fileCAEncryptReqBO.getFileContent());
        binaryEntity = this.splitEncryptingBinary(binaryEntity);
        if (binaryEntity == null) {
            fileCAEncryptRspBO.setRespCode("8888");
            fileCAEncryptRspBO.setRespDesc("文件内容分拆失败");
            logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
            return fileCAEncryptRspBO;
        }

        // Only the second part is encrypted; the other part is carried through unchanged.
        fileContent = binaryEntity.getFileContentPart2();
        try {
            // The request is passed along with the bytes; a null result is reported as empty
            // encrypted data.
            encrypted = this.parallelEncryptFile(fileContent, fileCAEncryptReqBO);
            if (encrypted == null) {
                fileCAEncryptRspBO.setRespCode("8888");
                fileCAEncryptRspBO.setRespDesc("文件加密后的数据为空");
                logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
                return fileCAEncryptRspBO;
            }

            // The cipher bytes replace part two before the parts are merged back into one file
            // body.
            binaryEntity.setFileContentPart2(encrypted);
            binaryEntity = this.mergeBinary(binaryEntity, true);
            if (binaryEntity == null) {
                fileCAEncryptRspBO.setRespCode("8888");
                fileCAEncryptRspBO.setRespDesc("文件内容合并失败");
                logger.error(String.format("加密文件 | %s | %s", fileCAEncryptRspBO.getRespDesc(), fileCAEncryptReqBO.toString()));
                return fileCAEncryptRspBO;
            }

            fileCAEncryptRspBO.setFileContent(binaryEntity.getFileContent());
            fileCAEncryptRspBO.setRespCode("0000");
            fileCAEncryptRspBO.setRespDesc("成功");
        } catch (Exception ex) {
            // Exceptions from encryption or merging become "8888" with the exception message as
            // the description.
            fileCAEncryptRspBO.setRespCode("8888");
            fileCAEncryptRspBO.setRespDesc(ex.getMessage());
            logger.error("加密文件失败 | " + fileCAEncryptReqBO.toString(), ex);
        }

        // Runs after both success and exception paths, so every call that gets past validation is
        // logged with its timing.
        long elapse = System.currentTimeMillis() - startTime;
        logger.error(String.format("完成文件加密| 耗时%d毫秒 | 原始文件摘要:%s | 解密后文件摘要:%s | 加密入参:%s |返回值:%s",
                    elapse, fileCAEncryptReqBO.getHashValue(), fileCAEncryptRspBO.getHashValue(), fileCAEncryptReqBO.toString(), fileCAEncryptRspBO.toString()));
        return fileCAEncryptRspBO;
    }
}
