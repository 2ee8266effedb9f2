/*
 * Serializable reply to a log save, carrying only a response code and a description of the
 * outcome.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 加密日志保存出参
 */
@Data
public class EncryptLogRspBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 响应描述
     */
    private String respDesc;
}
