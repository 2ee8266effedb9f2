/*
 * Serializable quotation header: its line items plus the quote total and budget total, both held
 * as strings rather than numbers.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 报价单信息
 */
@Data
public class EncQuoteBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报价明细列表
     */
    private List<EncQuoteItemBO> encQuoteItemBOList;

    /**
     * 报价总价
     */
    private String quoteAmount;

    /**
     * 预算总价
     */
    private String quoteLimitAmount;
}
