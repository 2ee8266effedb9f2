/*
 * Serializable encryption result: a response code and description plus the stored object's short
 * OSS name and its OSS file address.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 报价加密出参
 */
@Data
public class EncryptQuoteRspBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 响应描述
     */
    private String respDesc;

    /**
     * OSS短文件名
     */
    private String ossShortName;

    /**
     * OSS文件地址
     */
    private String ossFileName;
}
