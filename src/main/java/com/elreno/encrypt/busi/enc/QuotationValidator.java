package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;

/**
 * 报价解密校验
 */
public interface QuotationValidator {

    /**
     * 校验报价单是否允许解密
     *
     * @param dencryptQuoteReqBO 入参
     * @return 是否允许
     */
    boolean validate(DencryptQuoteReqBO dencryptQuoteReqBO);

    /**
     * 校验报价附件是否允许解密
     *
     * @param dencryptQuoteReqBO 入参
     * @return 是否允许
     */
    boolean validateAttachment(DencryptQuoteReqBO dencryptQuoteReqBO);
}
