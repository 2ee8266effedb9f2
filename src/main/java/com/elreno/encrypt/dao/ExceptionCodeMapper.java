/*
 * Looks up one ExceptionCodePO by system type id and center.
 */
package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.ExceptionCodePO;

public interface ExceptionCodeMapper {

	ExceptionCodePO selectByIdAndCenter(String sysTypeId, Integer center);
}
