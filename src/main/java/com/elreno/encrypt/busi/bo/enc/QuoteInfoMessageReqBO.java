/*
 * Serializable payload for pushing quotation info: several quotations together with the inquiry
 * sequence number and a purchase category code.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 推送报价信息入参
 */
@Data
public class QuoteInfoMessageReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报价信息列表
     */
    private List<EncQuoteBO> encQuoteBOList;

    /**
     * 询价单序号
     */
    private Long inquiryIdSeq;

    /**
     * 采购类别
     */
    private Integer purchaseCategory;
}
