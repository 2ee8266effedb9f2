package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.DencryptQuoteRspBO;

/**
 * 报价解密服务
 */
public interface DencryptService {

    /**
     * 报价单解密
     *
     * @param dencryptQuoteReqBO 入参
     * @return 解密结果
     */
    DencryptQuoteRspBO executeQuoteDencrypt(DencryptQuoteReqBO dencryptQuoteReqBO);

    /**
     * 报价附件解密
     *
     * @param dencryptQuoteReqBO 入参
     * @return 解密结果
     */
    DencryptQuoteRspBO executeQuoteFileDencrypt(DencryptQuoteReqBO dencryptQuoteReqBO);
}
