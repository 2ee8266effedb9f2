/*
 * Data access for the encrypt_log table, keyed by a String id, with delete, two insert variants,
 * select by id and two update variants.
 */
package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.EncryptLogPO;

public interface EncryptLogMapper {
    /**
     * 删除：encrypt_log
     *
     */
    int deleteByPrimaryKey(String id);

    /**
     * 添加：encrypt_log
     *
     */
    int insert(EncryptLogPO record);

    /**
     * 添加：encrypt_log
     *
     */
    int insertSelective(EncryptLogPO record);

    /**
     * 根据ID查询：encrypt_log
     *
     */
    EncryptLogPO selectByPrimaryKey(String id);

    /**
     * 修改：encrypt_log
     *
     */
    int updateByPrimaryKeySelective(EncryptLogPO record);

    /**
     * 修改：encrypt_log
     *
     */
    int updateByPrimaryKey(EncryptLogPO record);
}
