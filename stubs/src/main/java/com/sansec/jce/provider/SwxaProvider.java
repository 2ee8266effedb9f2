// 替身：三未信安加密机JCE提供者"SwxaJCE"，SM4运算由BouncyCastle完成，内部密钥保存在密钥目录
package com.sansec.jce.provider;

import java.security.Provider;

import org.bouncycastle.jcajce.provider.symmetric.SM4;

/**
 * 加密机JCE提供者：Cipher SM4（各工作方式与填充）、KeyGenerator SM4（内部密钥）
 */
public class SwxaProvider extends Provider {

    public SwxaProvider() {
        super("SwxaJCE", "1.0", "加密机JCE提供者(替身)");
        // SM4加解密直接使用BouncyCastle的CipherSpi，支持ECB/CBC/CFB/OFB/GCM等工作方式
        put("Cipher.SM4", SM4.ECB.class.getName());
        put("KeyGenerator.SM4", SM4KeyGeneratorSpi.class.getName());
    }
}
