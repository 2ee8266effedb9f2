/*
 * Empty serializable request for the liveness probe, with no fields.
 */
package com.elreno.encrypt.busi.bo.cat;

import java.io.Serializable;

import lombok.Data;

/**
 * 探活请求入参
 */
@Data
public class CatReqBO implements Serializable {

    private static final long serialVersionUID = 1L;
}
