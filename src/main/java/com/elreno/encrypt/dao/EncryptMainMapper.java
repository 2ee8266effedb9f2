/*
 * Data access for EncryptMainPO rows keyed by a String id. Besides insert, select, update and
 * delete, it updates an invalid status and queries by type and org id, optionally user id, or by
 * quotation id, with the record as the filter.
 */
package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.EncryptMainPO;

import java.util.List;

public interface EncryptMainMapper {
    int deleteByPrimaryKey(String id);

    int insert(EncryptMainPO record);

    int insertSelective(EncryptMainPO record);

    EncryptMainPO selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(EncryptMainPO record);

    int updateByPrimaryKeyWithBLOBs(EncryptMainPO record);

    int updateByPrimaryKey(EncryptMainPO record);

    int updateInvalidStatusByPrimaryKey(EncryptMainPO record);

    List<EncryptMainPO> selectByTypeAndOrgId(EncryptMainPO record);

    List<EncryptMainPO> selectByTypeAndOrgIdAndUserId(EncryptMainPO record);

    List<EncryptMainPO> selectByQuotationId(EncryptMainPO record);
}
