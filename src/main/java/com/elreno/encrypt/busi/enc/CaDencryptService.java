package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;

/**
 * 数字证书解密服务
 */
public interface CaDencryptService {

    /**
     * 数字信封解密
     *
     * @param caEncryptReqBO 密文信息
     * @return 解密结果
     */
    CaEncryptRspBO executeCaDencrypt(CaEncryptReqBO caEncryptReqBO);

    /**
     * 文件解密
     *
     * @param fileCAEncryptReqBO 加密文件
     * @return 解密结果
     */
    FileCAEncryptRspBO decryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO);
}
