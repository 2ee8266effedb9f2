/*
 * Serializable request carrying the single quotation ID whose digest is being looked up.
 */
package com.elreno.encrypt.busi.bo.certificate;

import java.io.Serializable;

import lombok.Data;

/**
 * 报价摘要查询入参
 */
@Data
public class QuotationHashReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报价单ID
     */
    private String quotationId;
}
