package com.elreno.encrypt.busi.enc;

import com.elreno.encrypt.busi.bo.enc.QuoteInfoMessageReqBO;
import com.elreno.encrypt.busi.bo.enc.QuoteInfoMessageRspBO;

/**
 * 推送报价信息服务
 */
public interface QuoteInfoMessageService {

    /**
     * 推送报价信息
     *
     * @param quoteInfoMessageReqBO 入参
     * @return 推送结果
     */
    QuoteInfoMessageRspBO executePushQuoteInfoMessage(QuoteInfoMessageReqBO quoteInfoMessageReqBO);
}
