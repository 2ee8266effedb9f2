/*
 * Saves one encryption log record. Matching properties are copied from the request into a new
 * EncryptLogPO, and a generated id and the current time are set. The record is inserted, and the
 * method returns code "0000" or, when the insert reports no rows, "8888".
 */
package com.elreno.encrypt.busi.impl.enc;

import com.elreno.encrypt.busi.bo.enc.EncryptLogReqBO;
import com.elreno.encrypt.busi.bo.enc.EncryptLogRspBO;
import com.elreno.encrypt.busi.enc.EncryptLogService;
import com.elreno.encrypt.dao.EncryptLogMapper;
import com.elreno.encrypt.po.EncryptLogPO;
import com.elreno.encrypt.util.SequenceGenerator;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 *<p>类说明：加密日志信息接口实现</p>
 *
 */
@Service
public class EncryptLogServiceImpl implements EncryptLogService {

	private static final Logger logger = LoggerFactory.getLogger(EncryptLogServiceImpl.class);

	private static final String SERVICE_NAME = "加密日志保存";
	
	@Autowired
	private EncryptLogMapper encryptLogMapper;

	@Override
	public EncryptLogRspBO executeSaveEncryptLog(EncryptLogReqBO encryptLogReqBO) {
		String encLogId = SequenceGenerator.generateId();
		Date createTime = new Date();
		EncryptLogPO encryptLogPO = new EncryptLogPO();
		// Copying happens before the id and time are set, so those generated values overwrite any
		// same-named values copied from the request.
		BeanUtils.copyProperties(encryptLogReqBO, encryptLogPO);
		encryptLogPO.setEncLogId(encLogId);
		encryptLogPO.setCreateTime(createTime);
		int insertCount = encryptLogMapper.insert(encryptLogPO);
		// Only a zero or negative insert count maps to "8888"; an exception from the mapper
		// propagates instead.
		if (0 >= insertCount) {
			EncryptLogRspBO rspBO = new EncryptLogRspBO();
			rspBO.setRespCode("8888");
			rspBO.setRespDesc("失败");
			return rspBO;
		}
		EncryptLogRspBO rspBO = new EncryptLogRspBO();
		rspBO.setRespCode("0000");
		rspBO.setRespDesc("成功");
		return rspBO;
	}

}
