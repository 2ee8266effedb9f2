/*
 * Serializable quotation line item: its ID, the quoted unit price and total, and the budget unit
 * price and total, each held as a string.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 报价明细信息
 */
@Data
public class EncQuoteItemBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报价明细ID
     */
    private String quoteItemId;

    /**
     * 报价单价
     */
    private String quoteItemPrice;

    /**
     * 报价总价
     */
    private String quoteItemAmount;

    /**
     * 预算单价
     */
    private String quoteItemLimitPrice;

    /**
     * 预算总价
     */
    private String quoteItemLimitAmount;
}
