/*
 * Updates the recovery flag on encrypt_item rows in three ways: a selective mapper update of one
 * record, a JDBC update that sets the flag to 'Y' only while it is still null, and a mapper batch
 * update. The two single-row methods are marked REQUIRES_NEW, so their work commits or rolls back
 * apart from the caller's transaction. The JDBC and batch paths write the equivalent SQL text to a
 * dedicated logger. When the JDBC update throws, the exception is swallowed and an
 * EncryptRecoveryFlagEvent carrying the item id and that SQL text is published instead.
 */
package com.elreno.encrypt.busi.impl.enc;

import com.alibaba.fastjson.JSON;
import com.elreno.encrypt.dao.EncryptItemMapper;
import com.elreno.encrypt.event.EncryptRecoveryFlagEvent;
import com.elreno.encrypt.po.EncryptItemPO;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 解密 原子服务
 */
@Service
public class EncryptItemAtomService {
	public static final Logger LOGGER = LoggerFactory.getLogger(EncryptItemAtomService.class);

	/**
	 * Named logger that receives the SQL text of recovery-flag updates, written at error level.
	 */
	public static final Logger ENCRYPT_FILE_UPDATE = LoggerFactory.getLogger("ENCRYPT_FILE_UPDATE");

	/** 解密物料清单mapper */
	@Autowired
	private EncryptItemMapper encryptItemMapper;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	/**
	 * 更新回收报价解密文件的标识
	 * 
	 * @param po
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
	public void updateEncryptItemRecoveryFlag(final EncryptItemPO po) {
		LOGGER.info("更新回收报价解密文件的标识，入参：{}", po);
		// A null record is only logged, and no update is attempted.
		if (po == null) {
			return;
		}

		// The returned row count is logged but not checked, so a count of zero raises no error.
		int updateCount = encryptItemMapper.updateByPrimaryKeySelective(po);
		LOGGER.info("更新回收报价解密文件的标识，入参：{}，更新条数：{}", po, updateCount);
	}
	
	/**
	 * 更新回收报价解密文件的标识
	 * 
	 * @param po
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
	public void updateRecoveryFlag(final EncryptItemPO po) {
		LOGGER.info("更新回收报价解密文件的标识，入参：{}", po);
 		String encItemId = po.getEncItemId();
 		// This concatenated statement is used only for logging and for the failure event; the
 		// statement actually executed below binds encItemId as a parameter.
 		String updateSql = "update encrypt_item set recovery_flag = 'Y' where enc_item_id='"+encItemId+"' AND recovery_flag IS NULL";
		ENCRYPT_FILE_UPDATE.error(updateSql);
		try {
			// The recovery_flag IS NULL condition makes a repeat call for the same id update 0
			// rows instead of rewriting the flag.
			int updateCount = jdbcTemplate.update(
					"update encrypt_item set recovery_flag = 'Y' where enc_item_id=? AND recovery_flag IS NULL",
					encItemId);
			LOGGER.info("更新回收报价解密文件的标识，入参：{}，更新条数：{}", po, updateCount);
		} catch (Exception e) {
			LOGGER.error("更新回收报价解密文件的标识异常脚本：{}", updateSql, e);
			// The exception is not rethrown, so the caller continues normally; listeners get the
			// item id and the SQL text so they can act on the failed update.
			applicationEventPublisher.publishEvent(new EncryptRecoveryFlagEvent(encItemId,updateSql));
			LOGGER.error("更新回收报价解密文件的标识执行监听器异常脚本：{}", updateSql);
		}
	}

	public void updateBatchRecoveryFlag(List<EncryptItemPO> updateBatchList) {
		LOGGER.info("更新回收报价解密文件的标识，入参：{}", JSON.toJSONString(updateBatchList));
		
		// Each id is quoted and comma-joined, so ids A and B become 'A','B'; the string is used
		// only in log lines.
		String joinItemIds = updateBatchList.stream().map(t -> "'" + t.getEncItemId() + "'")
				.collect(Collectors.joining(","));
		ENCRYPT_FILE_UPDATE.error("UPDATE encrypt_item SET recovery_flag = 'Y' where  enc_item_id in ("+joinItemIds+") AND recovery_flag IS NULL");

		int updateCount = encryptItemMapper.updateBatch(updateBatchList);
		LOGGER.error("CA解密变更文件主键ID：{},数量：{}", joinItemIds,updateCount);
	}

}
