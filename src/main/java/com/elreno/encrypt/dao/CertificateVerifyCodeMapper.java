/*
 * Data access for CertificateVerifyCodePO records: insert, lookup by Long id or by a record
 * carrying a business id, and logical or physical deletion.
 */
package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.CertificateVerifyCodePO;

import java.util.List;

public interface CertificateVerifyCodeMapper {
    int insert(CertificateVerifyCodePO record);

    CertificateVerifyCodePO selectById(Long id);

    int deleteLogicById(String id);

    int deleteRealById(String id);

    List<CertificateVerifyCodePO> selectByBusinessId(CertificateVerifyCodePO record);

    int deleteLogicByBusinessId(String businessId);
}
