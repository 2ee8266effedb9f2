/*
 * Serializable ciphertext side of structured encryption: encrypted text, encrypted key and a token
 * ID, exchanged with StrictDecryptInfo by EncryptAuthentication.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 结构化密文信息
 */
@Data
@NoArgsConstructor
public class StrictEncryptInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 令牌ID
     */
    private String tokenId;

    /**
     * 密文
     */
    private String encText;

    /**
     * 密钥密文
     */
    private String encKey;

    /**
     * Sets only the text and key ciphertexts; tokenId stays null until set.
     */
    public StrictEncryptInfo(String encText, String encKey) {
        this.encText = encText;
        this.encKey = encKey;
    }
}
