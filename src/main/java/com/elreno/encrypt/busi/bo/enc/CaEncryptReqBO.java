/*
 * Serializable input taken by both digital-envelope encryption and decryption: document, relation,
 * user and organization IDs, the user's phone, the plaintext to encrypt, and the item, key and
 * user-info ciphertexts.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 数字证书加解密入参
 */
@Data
public class CaEncryptReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务单据ID
     */
    private String bizDocId;

    /**
     * 业务单据关联ID
     */
    private String bizDocRelId;

    /**
     * 业务用户ID
     */
    private String bizUserId;

    /**
     * 业务单位ID
     */
    private String bizOrgId;

    /**
     * 业务用户手机号码
     */
    private String bizUserPhone;

    /**
     * 待加密明文
     */
    private String itemText;

    /**
     * 密文
     */
    private String encItemText;

    /**
     * 密钥密文
     */
    private String encKeyText;

    /**
     * 用户信息密文
     */
    private String encUserInfo;
}
