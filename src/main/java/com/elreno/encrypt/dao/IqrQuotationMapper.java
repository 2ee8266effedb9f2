package com.elreno.encrypt.dao;

import com.elreno.encrypt.po.IqrQuotationPO;

import java.util.List;

/**
 * Quotation id lookups; both methods declare Exception, so callers must handle it.
 */
public interface IqrQuotationMapper {
    /**
     * getSubmitQuotationId:提交报价信息时 获取报价
     * @param record
     * @return
     * @throws Exception
     */
    IqrQuotationPO getSubmitQuotationId(IqrQuotationPO record) throws Exception;

    /**
     *  获取暂存报价信息时 获取报价Id
     * @param record
     * @return
     * @throws Exception
     */
    List<IqrQuotationPO> getRecoveringQuotationId(IqrQuotationPO record) throws Exception;
}
