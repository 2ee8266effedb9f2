/*
 * Looks up one exception-code record by the code in key[0] and a fixed center value of 14, and
 * copies it into a small map holding either the outer or the inner code and description. The class
 * serves as a cache executer that supplies these maps. Both methods return an empty map when no
 * record matches. They log the record at debug level only if debug was enabled when the bean was
 * created.
 */
package com.elreno.encrypt.aop.impl;

import com.elreno.common.cache.service.CacheExecuterService;
import com.elreno.encrypt.dao.ExceptionCodeMapper;
import com.elreno.encrypt.po.ExceptionCodePO;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Desc: 获取对内对外返回的异常code信息service类
 *
 */
@Service
public class EncryptExceptionInfoServiceImpl implements CacheExecuterService<Map<String, String>>{
	
	private static final Logger logger = LoggerFactory.getLogger(EncryptExceptionInfoServiceImpl.class);
	
	/**
	 * Read once at construction, so changing the log level later does not turn this class's debug
	 * logging on or off.
	 */
	private final boolean isDebugEnabled = logger.isDebugEnabled();
	
	private ExceptionCodeMapper exceptionCodeMapper;
	
	@Autowired
	public void setExceptionCodeMapper(ExceptionCodeMapper exceptionCodeMapper) {
		this.exceptionCodeMapper = exceptionCodeMapper;
	}

	/**
	 * 根据异常的code和中心ID查询对应的外部返回 code、描述
	 */
	@Override
	public Map<String, String> getParamFromDb(String... key) {
		Map<String, String> outerCodeMapper = new HashMap<String, String>();
		// Only key[0] is used, and calling with no keys throws ArrayIndexOutOfBoundsException; 14
		// is the center value sent with every lookup.
		ExceptionCodePO exceptionCode = exceptionCodeMapper.selectByIdAndCenter(key[0], 14);
		if(isDebugEnabled && exceptionCode != null) {
			logger.debug("查询外部接口中心异常码为" + exceptionCode.toString());
		}
		// With no matching row the map stays empty rather than null, so callers must handle
		// missing "outerCode" and "outerCodeDesc" entries.
		if(exceptionCode != null) {
			outerCodeMapper.put("outerCode", exceptionCode.getOuterCode());
			outerCodeMapper.put("outerCodeDesc", exceptionCode.getOuterCodeDesc());
		}
		return outerCodeMapper;
	}

	/**
	 * 根据异常的code和中心ID查询对应的内部返回 code、描述
	 */
	@Override
	public Map<String, String> getInnerParamFromDb(String... key) {
		Map<String, String> innerCodeMapper = new HashMap<String, String>();
		// Same lookup as getParamFromDb; only the copied fields differ, and "innerCodeDesc" is
		// filled from getInnerCodeMsg.
		ExceptionCodePO exceptionCode = exceptionCodeMapper.selectByIdAndCenter(key[0], 14);
		if(isDebugEnabled && exceptionCode != null) {
			logger.debug("查询内部接口中心异常码为" + exceptionCode.toString());
		}
		if(exceptionCode != null) {
			innerCodeMapper.put("innerCode", exceptionCode.getInnerCode());
			innerCodeMapper.put("innerCodeDesc", exceptionCode.getInnerCodeMsg());
		}
		return innerCodeMapper;
	}

}
