/*
 * Stores and looks up verification-code records tied to a business ID, each holding a plaintext
 * code and its signed form, by delegating to an injected mapper. Writes go through save, which
 * validates the record and stamps a not-deleted flag and timestamps before inserting. Lookups by
 * business ID send the same flag value to the mapper. Removal by business ID is a logical delete
 * carried out entirely by the mapper.
 */
package com.elreno.encrypt.service.impl;

import com.elreno.encrypt.dao.CertificateVerifyCodeMapper;
import com.elreno.encrypt.po.CertificateVerifyCodePO;
import com.elreno.encrypt.service.CertificateVerifyCodeService;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @description: 标识、签名信息
 */
@Service
public class CertificateVerifyCodeServiceImpl implements CertificateVerifyCodeService {

	private static final Logger log = LoggerFactory.getLogger(CertificateVerifyCodeServiceImpl.class);

	/**
	 * 删除标识：否
	 */
	private final static Integer DELETED_FLAG_NO = 2;

	@Resource
	private CertificateVerifyCodeMapper certificateVerifyCodeMapper;

	/**
	 * @description: 新增
	 * @param: [param]
	 * @return: java.lang.Integer
	 */
	@Override
	public Integer save(CertificateVerifyCodePO param) {
		validSaveParam(param);

		Date now = new Date();

		// The flag and both timestamps are set after validation and overwrite whatever the caller
		// put there; because both timestamps share one Date, createTime equals updateTime on a new
		// record.
		param.setDeletedFlag(DELETED_FLAG_NO);
		param.setCreateTime(now);
		param.setUpdateTime(now);

		return certificateVerifyCodeMapper.insert(param);
	}

	/**
	 * @description: 根据id获取标识、签名信息
	 * @param: [id]
	 * @return: com.elreno.encrypt.po.CertificateVerifyCodePO
	 */
	@Override
	public CertificateVerifyCodePO getById(Long id) {
		return certificateVerifyCodeMapper.selectById(id);
	}

	/**
	 * @description: 根据业务id获取标识、签名信息
	 * @param: [businessId]
	 * @return: com.elreno.encrypt.po.CertificateVerifyCodePO
	 */
	@Override
	public CertificateVerifyCodePO getByBusinessId(String businessId) {
		if(StringUtils.isEmpty(businessId)){
			throw new RuntimeException("业务ID不能为空");
		}

		CertificateVerifyCodePO entity = new CertificateVerifyCodePO();
		entity.setBusinessId(businessId);
		entity.setDeletedFlag(DELETED_FLAG_NO);

		// If several records match, only the first one the mapper returns is used; an empty or
		// null list yields null rather than an exception.
		List<CertificateVerifyCodePO> list = certificateVerifyCodeMapper.selectByBusinessId(entity);

		if(CollectionUtils.isEmpty(list)){
			return null;
		}

		return list.get(0);
	}

	/**
	 * @description: 校验新增参数
	 * @param: [param]
	 * @return: void
	 */
	private void validSaveParam(CertificateVerifyCodePO param) {
		// The checks run in order and test only for null, so the first missing field decides the
		// message, and an empty string passes.
		if(Objects.isNull(param)){
			throw new RuntimeException("新增参数不能为空");
		}

		if(Objects.isNull(param.getBusinessId())){
			throw new RuntimeException("业务ID不能为空");
		}

		if(Objects.isNull(param.getVerifyCodePlaintext())){
			throw new RuntimeException("标识内容不能为空");
		}

		if(Objects.isNull(param.getVerifyCodeCiphertext())){
			throw new RuntimeException("签名内容不能为空");
		}

		if(Objects.isNull(param.getCreateUserId())){
			throw new RuntimeException("创建人Id不能为空");
		}
	}

	/**
	 * @description: 报价信息hash值删除时，对应删除存证id、签名信息
	 * @param: [businessId]
	 * @return: java.lang.Integer
	 */
	@Override
	public Integer deleteLogicByBusinessId(String businessId) {
		if(StringUtils.isEmpty(businessId)){
			throw new RuntimeException("报价信息hash值删除时，参数不能为空");
		}

		return certificateVerifyCodeMapper.deleteLogicByBusinessId(businessId);
	}
}
