package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.certificate.QuotationHashReqBO;
import com.elreno.encrypt.busi.bo.certificate.QuotationHashRspBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptQuoteRspBO;

/**
 * 报价加密服务
 */
public interface EncryptService {

    /**
     * 报价单加密
     *
     * @param encryptQuoteReqBO 入参
     * @return 加密结果
     */
    EncryptQuoteRspBO executeQuoteEncrypt(EncryptQuoteReqBO encryptQuoteReqBO);

    /**
     * 报价附件加密
     *
     * @param encryptQuoteReqBO 入参
     * @return 加密结果
     */
    EncryptQuoteRspBO executeQuoteFileEncrypt(EncryptQuoteReqBO encryptQuoteReqBO);

    /**
     * 获取报价单摘要
     *
     * @param reqBO 入参
     * @return 报价单摘要
     */
    QuotationHashRspBO getQuotationHash(QuotationHashReqBO reqBO);
}
