/*
 * Subscribes to the quote-info push topic and handles each delivered message. The handler logs the
 * message, parses its text as a JSON object and reads the msgId, msgTimestamp, inquiryIdSeq and
 * encQuoteBOList fields.
 */
package com.elreno.encrypt.consumer;

import com.alibaba.fastjson.JSONObject;
import com.elreno.base.mq.MqCunsumer;
import com.elreno.common.bo.MqSubScribeSingleBO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 *      询价结果消息推送消费者
 */
@Component
public class QuoteInfoConsumer implements MqCunsumer{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(QuoteInfoConsumer.class);

	//打印日志信息
	private static final String SERVICE_NAME = "消费报价信息";


	@Override
	public MqSubScribeSingleBO subscribe() {
		// Topic, consumer id and tag are fixed literals, so every call returns an equivalent
		// subscription.
		MqSubScribeSingleBO mqSubScribeSingleBO = new MqSubScribeSingleBO();
    	mqSubScribeSingleBO.setTopic("QUOTE_INFO_PUSH_TOPIC");
    	mqSubScribeSingleBO.setConsumerId("QUOTE_INFO_PUSH_PID");
    	mqSubScribeSingleBO.setTag("QUOTE_INFO_PUSH_TAG");
		return mqSubScribeSingleBO; 
	}

	@Override
	public void execute(String tag, Object msg) {
		LOGGER.error(SERVICE_NAME+"信息内容-{}", msg);
		// msg must be JSON object text; a null msg throws NullPointerException from toString
		// before any field is read.
		JSONObject jsonObject = JSONObject.parseObject(msg.toString());
		String msgId = jsonObject.getString("msgId");
		//消息时间戳
		String msgTimestamp = jsonObject.getString("msgTimestamp");
		String inquiryIdSeq = jsonObject.getString("inquiryIdSeq");
		String encQuoteBOList = jsonObject.getString("encQuoteBOList");
		LOGGER.info("消费完成");
	}
	
}
