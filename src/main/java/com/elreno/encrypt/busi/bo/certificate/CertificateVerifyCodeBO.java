/*
 * Serializable record of a certificate verify code: the business identity it belongs to, the code
 * in plaintext and ciphertext form, the creator's ID and name, an integer deleted flag, and create
 * and update times. Lombok's @Data supplies getters, setters, equals, hashCode and toString over
 * all of these fields.
 */
package com.elreno.encrypt.busi.bo.certificate;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 证书校验码业务对象
 */
@Data
public class CertificateVerifyCodeBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 证书ID
     */
    private Long id;

    /**
     * 业务身份标识
     */
    private String businessId;

    /**
     * 校验码明文
     */
    private String verifyCodePlaintext;

    /**
     * 校验码密文
     */
    private String verifyCodeCiphertext;

    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * 创建人姓名
     */
    private String createUserName;

    /**
     * 删除标识
     */
    private Integer deletedFlag;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;
}
