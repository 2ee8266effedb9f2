/*
 * Publishes quotation details to a message queue. The request's encQuoteBOList is serialized with
 * Gson, keeping nulls and applying SubitemExclusionStrategy, and is placed in a fastjson object
 * with a generated message id, the current epoch-millis timestamp, inquiryIdSeq and
 * purchaseCategory. That object is sent to topic QUOTE_INFO_PUSH_TOPIC with tag
 * QUOTE_INFO_PUSH_TAG. The method returns "0000" whenever the send returns, and the returned
 * message id is only logged.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.alibaba.fastjson.JSONObject;
import com.elreno.base.mq.MqProducer;
import com.elreno.encrypt.busi.bo.enc.QuoteInfoMessageReqBO;
import com.elreno.encrypt.busi.bo.enc.QuoteInfoMessageRspBO;
import com.elreno.encrypt.busi.enc.QuoteInfoMessageService;
import com.elreno.encrypt.util.SequenceGenerator;
import com.elreno.encrypt.util.SubitemExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>类说明：推送报价明细</p>
 */
@Service
public class QuoteInfoMessageServiceImpl implements QuoteInfoMessageService {

	private static final Logger logger = LoggerFactory.getLogger(QuoteInfoMessageServiceImpl.class);

	private static final String SERVICE_NAME = "推送报价信息";

	@Override
	public QuoteInfoMessageRspBO executePushQuoteInfoMessage(QuoteInfoMessageReqBO quoteInfoMessageReqBO){
		logger.error("推送报价信息--入参--{}",quoteInfoMessageReqBO);
		String msgId = SequenceGenerator.generateId();
		// Epoch milliseconds are sent as a decimal string, not as a number.
		String timestamp = new Long(System.currentTimeMillis()).toString();
		Gson gson = new GsonBuilder().serializeNulls().setExclusionStrategies(new SubitemExclusionStrategy()).create();
		// The list is stored as a JSON string inside the outer object, so consumers must parse
		// encQuoteBOList a second time.
		String encQuoteJson = gson.toJson(quoteInfoMessageReqBO.getEncQuoteBOList());
		logger.error("报价明细信息encQuoteBOList: {}",encQuoteJson);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("msgId", msgId);
		jsonObject.put("msgTimestamp", timestamp);
		jsonObject.put("inquiryIdSeq",quoteInfoMessageReqBO.getInquiryIdSeq());
		// A null purchase category is sent as an empty string rather than being omitted.
		jsonObject.put("purchaseCategory",null!=quoteInfoMessageReqBO.getPurchaseCategory()? quoteInfoMessageReqBO.getPurchaseCategory().toString():"");
		jsonObject.put("encQuoteBOList",encQuoteJson);
		String messageId = MqProducer.sendMsgHaveReturn("QUOTE_INFO_PUSH_TOPIC" ,"QUOTE_INFO_PUSH_TAG",jsonObject.toJSONString());
		logger.error("推送报价信息--推送完毕:入参{},消息id{}",quoteInfoMessageReqBO,messageId);
		QuoteInfoMessageRspBO rspBO = new QuoteInfoMessageRspBO();
		rspBO.setRespCode("0000");
		rspBO.setRespDesc("成功");
		return rspBO;
	}
}
