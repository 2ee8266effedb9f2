package com.elreno.encrypt.service;

import com.elreno.encrypt.po.CertificateVerifyCodePO;

/**
 * @description: 标识、签名信息
 */
public interface CertificateVerifyCodeService {
	/**
	 * @description: 新增
	 * @param: [param]
	 * @return: java.lang.Integer
	 */
	Integer save(CertificateVerifyCodePO param);

	/**
	 * @description: 根据id获取标识、签名信息
	 * @param: [id]
	 * @return: com.elreno.encrypt.po.CertificateVerifyCodePO
	 */
	CertificateVerifyCodePO getById(Long id);

	/**
	 * @description: 根据业务id获取标识、签名信息
	 * @param: [businessId]
	 * @return: com.elreno.encrypt.po.CertificateVerifyCodePO
	 */
	CertificateVerifyCodePO getByBusinessId(String businessId);

	/**
	 * @description: 报价信息hash值删除时，对应删除存证id、签名信息
	 * @param: [businessId]
	 * @return: java.lang.Integer
	 */
	Integer deleteLogicByBusinessId(String businessId);
}
