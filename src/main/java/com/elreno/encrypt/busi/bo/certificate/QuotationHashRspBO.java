/*
 * Serializable response carrying only the digest string found for the requested quotation.
 */
package com.elreno.encrypt.busi.bo.certificate;

import java.io.Serializable;

import lombok.Data;

/**
 * 报价摘要查询出参
 */
@Data
public class QuotationHashRspBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报价摘要
     */
    private String quotationHash;
}
