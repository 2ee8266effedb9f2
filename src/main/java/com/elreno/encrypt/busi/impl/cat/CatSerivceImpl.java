/*
 * A diagnostic call that reads the "ENC0" exception code for center 14, writes a fixed test value
 * into the cache and reads it back, and logs each step at error level. It always returns response
 * code "0000" whatever the lookups produce, and the request object is only logged.
 */
package com.elreno.encrypt.busi.impl.cat;

import com.elreno.common.cache.service.CacheService;
import com.elreno.encrypt.busi.bo.cat.CatReqBO;
import com.elreno.encrypt.busi.bo.cat.CatRspBO;
import com.elreno.encrypt.busi.cat.CatSerivce;
import com.elreno.encrypt.dao.ExceptionCodeMapper;
import com.elreno.encrypt.po.ExceptionCodePO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CatSerivceImpl implements CatSerivce {

	private static final Logger logger = LoggerFactory.getLogger(CatSerivceImpl.class);

	private final String redisKeySuffix = "REVIEWCONF_";

	/**
	 * Passed as the expiry argument of cacheService.put.
	 */
	private final int onehourExpire = 60;

	@Autowired
	private ExceptionCodeMapper exceptionCodeMapper;
	@Autowired
	private CacheService cacheService;

	@Override
	public CatRspBO cat(CatReqBO reqBO) {
		logger.error("调试服务入参-{}", reqBO);
		ExceptionCodePO exceptionCode = exceptionCodeMapper.selectByIdAndCenter("ENC0", 14);
		logger.error("调试服务查询数据库结果-{}", exceptionCode);
		String key = "ENCTEST";
		String value = "ENCTESTVALUE";
		// The put must precede the get below so that the logged read-back shows whether the cache
		// round trip works; neither result changes the response.
		cacheService.put(key, value, onehourExpire);
		logger.error("调试服务缓存数据-{}", value);
		Object co = cacheService.get(key);
		logger.error("调试服务查询缓存数据-{}-{}", key, co);
		CatRspBO rspBO = new CatRspBO();
		rspBO.setRespCode("0000");
		rspBO.setRespDesc("调试服务成功");
		return rspBO;
	}

}
