/*
 * Exposes HTTP endpoints that wrap an encryption service and a decryption service behind a
 * shared-token check. Each call reads the authorization header of the current request and compares
 * it with a configured token, which differs for encrypt and decrypt. It then checks the required
 * fields and delegates to the service. A failure at any step returns a response with code 8888 and
 * a description instead of throwing. On success the controller copies bizDocId from the request
 * and stamps the current time in milliseconds.
 */
package com.elreno.encrypt.encrest;

import com.elreno.encrypt.busi.bo.enc.CaEncryptReqBO;
import com.elreno.encrypt.busi.bo.enc.CaEncryptRspBO;
import com.elreno.encrypt.busi.enc.CaDencryptService;
import com.elreno.encrypt.busi.enc.CaEncryptService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 加密中心——装饰层
 */
@Controller
public class EncryptController {
	
	private static final Logger logger = LoggerFactory.getLogger(EncryptController.class);
	
	// 加密token客户端密钥
	@Value("${CA_CENTER_ENCRYPT_TOKEN:}")
	private String CA_CENTER_ENCRYPT_TOKEN;
	// 解密token客户端密钥
	@Value("${CA_CENTER_DECRYPT_TOKEN:}")
	private String CA_CENTER_DECRYPT_TOKEN;
	
	/**
	 * Performs the work behind /encrypt; its returned response object replaces the one built here.
	 */
	@Autowired
	private CaEncryptService caEncryptService;
	
	/**
	 * Performs the work behind /decrypt; its returned response object replaces the one built here.
	 */
	@Autowired
	private CaDencryptService caDencryptService;
	
	/**
	 * 加密
	 */
	@RequestMapping(value = "/encrypt")
	@ResponseBody
	public CaEncryptRspBO encrypt(@RequestBody CaEncryptReqBO caEncryptReqBO) {
		logger.error("加密中心EncryptController.encrypt入参:{}", caEncryptReqBO);
		CaEncryptRspBO caEncryptRspBO = new CaEncryptRspBO();
		logger.error("加密token");
		// RequestContextHolder returns the request bound to the current thread, so this works only
		// while a web request is being handled; otherwise currentRequestAttributes throws
		// IllegalStateException.
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		String token = request.getHeader("authorization");
		// The match is exact and case-sensitive, with no scheme prefix stripped: a header of
		// Bearer abc matches only a token configured as Bearer abc.
		if (StringUtils.isBlank(token) || !token.equals(CA_CENTER_ENCRYPT_TOKEN))
		{
			logger.error("解密token错误: token = " + token);
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc("token错误");
			return caEncryptRspBO;
		}
		
		// Fields are checked only after the token passes, so a caller with a wrong token is told
		// nothing about missing fields.
		String checkParamsResult = checkParamsForEncrypt(caEncryptReqBO);
		if (!"OK".equals(checkParamsResult))
		{
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc(checkParamsResult);
			return caEncryptRspBO;
		}
		
		try{
			// The service's own response object is kept, so its fields survive, and bizDocId and
			// encTimestamp are then overwritten below.
			caEncryptRspBO = caEncryptService.executeCaEncrypt(caEncryptReqBO);
		} catch(Exception e){
			logger.error("加密中心EncryptController.encrypt加密异常:", e);
			caEncryptRspBO.setRespCode("8888");
			// getMessage can be null, which makes the description read 处理失败:null.
			caEncryptRspBO.setRespDesc("处理失败:" + e.getMessage());
			// Only this path and the success path set encTimestamp; token and field failures
			// return without one.
			caEncryptRspBO.setEncTimestamp(Long.toString(System.currentTimeMillis()));
			return caEncryptRspBO;
		}
		// bizDocId is echoed from the request and overrides any value the service set.
		caEncryptRspBO.setBizDocId(caEncryptReqBO.getBizDocId());
		caEncryptRspBO.setEncTimestamp(Long.toString(System.currentTimeMillis()));
		logger.error("加密中心EncryptController.encrypt出参:{}", caEncryptRspBO);
		return caEncryptRspBO;
	}
	
	/**
	 * 校验入参是否完整
	 * @param caEncryptReqBO
	 * @return
	 */
	private String checkParamsForEncrypt(CaEncryptReqBO caEncryptReqBO){
		// Checks return at the first failure, so a request missing both bizDocId and itemText
		// reports only bizDocId.
		if(StringUtils.isBlank(caEncryptReqBO.getBizDocId())){
			return "bizDocId不能为空";
		}
		if(StringUtils.isBlank(caEncryptReqBO.getItemText())){
			return "itemText不能为空";
		}
		// Callers compare against the literal OK, so any other return value is sent back as the
		// error description.
		return "OK";
	}

	/**
	 * 解密
	 */
	@RequestMapping(value = "/decrypt")
	@ResponseBody
	public CaEncryptRspBO decrypt(@RequestBody CaEncryptReqBO caEncryptReqBO) {
		logger.error("加密中心EncryptController.dencrypt入参:{}", caEncryptReqBO);
		CaEncryptRspBO caEncryptRspBO = new CaEncryptRspBO();
		logger.error("解密token");
		HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
		String token = request.getHeader("authorization");
		// A separate decrypt token is used, so the encrypt token opens decryption only if both
		// properties hold the same value.
		if (StringUtils.isBlank(token) || !token.equals(CA_CENTER_DECRYPT_TOKEN))
		{
			logger.error("解密token错误: token = " + token);
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc("token错误");
			return caEncryptRspBO;
		}
		
		String checkParamsResult = checkParamsForDencrypt(caEncryptReqBO);
		if (!"OK".equals(checkParamsResult))
		{
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc(checkParamsResult);
			return caEncryptRspBO;
		}
		
		try{
			// Exceptions are turned into an 8888 response the same way as in encrypt, including
			// the same log text.
			caEncryptRspBO = caDencryptService.executeCaDencrypt(caEncryptReqBO);
		} catch(Exception e){
			logger.error("加密中心EncryptController.encrypt加密异常:", e);
			caEncryptRspBO.setRespCode("8888");
			caEncryptRspBO.setRespDesc("处理失败:" + e.getMessage());
			caEncryptRspBO.setEncTimestamp(Long.toString(System.currentTimeMillis()));
			return caEncryptRspBO;
		}
		caEncryptRspBO.setBizDocId(caEncryptReqBO.getBizDocId());
		caEncryptRspBO.setEncTimestamp(Long.toString(System.currentTimeMillis()));
		logger.error("加密中心EncryptController.dencrypt出参:{}", caEncryptRspBO);
		return caEncryptRspBO;
	}
	

	/**
	 * 校验入参是否完整
	 * @param caEncryptReqBO
	 * @return
	 */
	private String checkParamsForDencrypt(CaEncryptReqBO caEncryptReqBO){
		// Decrypt needs encKeyText and encItemText instead of itemText. isBlank treats null, empty
		// and whitespace-only values alike.
		if(StringUtils.isBlank(caEncryptReqBO.getBizDocId())){
			return "bizDocId不能为空";
		}
		if(StringUtils.isBlank(caEncryptReqBO.getEncKeyText())){
			return "encKeyText不能为空";
		}
		if(StringUtils.isBlank(caEncryptReqBO.getEncItemText())){
			return "encItemText不能为空";
		}
		return "OK";
	}
	
	/**
	 * Returns a constant string and skips the token check that the other endpoints perform.
	 */
	@RequestMapping(value = "/hello")
	@ResponseBody
	public String encrypt() {
		return "Hello World";
	}
	
}
