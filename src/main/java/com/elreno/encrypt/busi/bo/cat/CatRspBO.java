/*
 * Serializable liveness-probe reply holding only a response code and description.
 */
package com.elreno.encrypt.busi.bo.cat;

import java.io.Serializable;

import lombok.Data;

/**
 * 探活响应出参
 */
@Data
public class CatRspBO implements Serializable {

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
