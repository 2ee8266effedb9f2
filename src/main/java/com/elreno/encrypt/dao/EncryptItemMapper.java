/*
 * Data access for EncryptItemPO rows: primary-key insert, select, update and delete; lookups by
 * one main id, a list of main ids or an EncryptItemVO; and a batch update.
 */
package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.EncryptItemPO;
import com.elreno.encrypt.vo.EncryptItemVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EncryptItemMapper {
    int deleteByPrimaryKey(String id);

    int insert(EncryptItemPO record);

    int insertSelective(EncryptItemPO record);

    EncryptItemPO selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(EncryptItemPO record);

    int updateByPrimaryKeyWithBLOBs(EncryptItemPO record);

    int updateByPrimaryKey(EncryptItemPO record);

    List<EncryptItemPO> selectByMainId(String mainId);

    List<EncryptItemPO> selectByMainIdList(@Param("mainIdList") List<String> mainIdList);

    List<EncryptItemPO> selectByEncKeyText(EncryptItemVO vo);

    int updateBatch(@Param("list") List<EncryptItemPO> list);
}
