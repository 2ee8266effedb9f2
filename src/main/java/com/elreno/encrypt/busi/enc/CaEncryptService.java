package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.FileCAEncryptRspBO;

/**
 * 数字证书加密服务
 */
public interface CaEncryptService {

    /**
     * 数字信封加密
     *
     * @param caEncryptReqBO 明文信息
     * @return 加密结果
     */
    CaEncryptRspBO executeCaEncrypt(CaEncryptReqBO caEncryptReqBO);

    /**
     * 文件加密
     *
     * @param fileCAEncryptReqBO 原始文件
     * @return 加密结果
     */
    FileCAEncryptRspBO encryptRawDataBySymmetric(FileCAEncryptReqBO fileCAEncryptReqBO);
}
