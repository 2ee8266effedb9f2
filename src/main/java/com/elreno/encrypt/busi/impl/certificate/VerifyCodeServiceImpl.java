/*
 * Business layer for certificate verify-code records. It converts between the caller-facing BO and
 * the PO handled by CertificateVerifyCodeService by copying same-named properties with Spring's
 * BeanUtils. Saving first logically deletes the rows already stored under the same business id and
 * then inserts the new one, so the new row replaces earlier ones. Lookups by id or by business id
 * return null when nothing is found.
 */
package com.elreno.encrypt.busi.impl.certificate;

import com.elreno.encrypt.busi.bo.certificate.CertificateVerifyCodeBO;
import com.elreno.encrypt.busi.certificate.VerifyCodeService;
import com.elreno.encrypt.po.CertificateVerifyCodePO;
import com.elreno.encrypt.service.CertificateVerifyCodeService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @DESC 数字证书校验码业务实现
 */
@Service
public class VerifyCodeServiceImpl implements VerifyCodeService {

    private static final Logger log = LoggerFactory.getLogger(VerifyCodeServiceImpl.class);

    @Resource
    private CertificateVerifyCodeService certificateVerifyCodeService;

    @Override
    public Integer saveAfterLogicDelete(CertificateVerifyCodeBO param) {
        log.info("保存数字证书明文密文数据，入参:{}", param);
        CertificateVerifyCodePO entity = new CertificateVerifyCodePO();
        // copyProperties copies only properties with matching names and compatible types, and PO
        // fields with no BO counterpart stay unset.
        BeanUtils.copyProperties(param, entity);

        // 根据业务Id删除已有的数据
        Integer deletedNum = certificateVerifyCodeService.deleteLogicByBusinessId(param.getBusinessId());
        log.info("根据业务Id逻辑删除已有的数据，逻辑删除条数:{}", deletedNum);
        // 新增数据
        return certificateVerifyCodeService.save(entity);
    }

    @Override
    public CertificateVerifyCodeBO getById(Long id) {
        CertificateVerifyCodePO entity = certificateVerifyCodeService.getById(id);
        // Null rather than an empty BO lets callers tell a missing record from one with empty
        // fields.
        if (entity == null) {
            return null;
        }
        CertificateVerifyCodeBO bo = new CertificateVerifyCodeBO();
        BeanUtils.copyProperties(entity, bo);
        return bo;
    }

    @Override
    public CertificateVerifyCodeBO getByBusinessId(String businessId) {
        CertificateVerifyCodePO entity = certificateVerifyCodeService.getByBusinessId(businessId);
        if (entity == null) {
            return null;
        }
        CertificateVerifyCodeBO bo = new CertificateVerifyCodeBO();
        BeanUtils.copyProperties(entity, bo);
        return bo;
    }

}
