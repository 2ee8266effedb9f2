/*
 * Serializable result of digital-envelope encryption or decryption: a response code and
 * description, the document, relation, user and organization IDs, the decrypted key, item and user
 * info, their three ciphertext counterparts, and a timestamp kept as a string.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 数字证书加解密出参
 */
@Data
public class CaEncryptRspBO implements Serializable {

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
     * 解密后的密钥
     */
    private String keyText;

    /**
     * 解密后的明文
     */
    private String itemText;

    /**
     * 解密后的用户信息
     */
    private String userInfo;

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

    /**
     * 时间戳
     */
    private String encTimestamp;
}
