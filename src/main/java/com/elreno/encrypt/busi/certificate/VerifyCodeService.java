package com.elreno.encrypt.busi.certificate;

import com.elreno.encrypt.busi.bo.certificate.CertificateVerifyCodeBO;

/**
 * 证书校验码服务
 */
public interface VerifyCodeService {

    /**
     * 逻辑删除同一业务身份的旧校验码后保存新校验码
     *
     * @param param 校验码信息
     * @return 保存条数
     */
    Integer saveAfterLogicDelete(CertificateVerifyCodeBO param);

    /**
     * 按ID查询校验码
     *
     * @param id 证书ID
     * @return 校验码信息
     */
    CertificateVerifyCodeBO getById(Long id);

    /**
     * 按业务身份标识查询校验码
     *
     * @param businessId 业务身份标识
     * @return 校验码信息
     */
    CertificateVerifyCodeBO getByBusinessId(String businessId);
}
