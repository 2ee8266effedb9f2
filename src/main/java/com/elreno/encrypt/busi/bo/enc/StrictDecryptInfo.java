/*
 * Serializable plaintext side of structured encryption, exchanged with StrictEncryptInfo by
 * EncryptAuthentication's strict, cache, memory and device ID methods.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 结构化明文信息
 */
@Data
@NoArgsConstructor
public class StrictDecryptInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 令牌ID
     */
    private String tokenId;

    /**
     * 过期时间（分钟）
     */
    private Integer expireTime;

    /**
     * 业务用户ID
     */
    private String bizUserId;

    /**
     * 明文（设备ID也放在这里）
     */
    private String plainText;

    /**
     * Sets only plainText; the token ID, expiry minutes and user ID stay null until set.
     */
    public StrictDecryptInfo(String plainText) {
        this.plainText = plainText;
    }
}
