// 替身：三未信安加密机SM4密钥生成，init(密钥索引<<16)取内部密钥，其余生成随机会话密钥
package com.sansec.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * SM4密钥生成
 */
public class SM4KeyGeneratorSpi extends KeyGeneratorSpi {

    private static final int KEY_LEN = 16;

    private SecureRandom random = new SecureRandom();

    //内部密钥索引，0表示生成随机密钥
    private int keyIndex;

    @Override
    protected void engineInit(SecureRandom random) {
        this.random = random != null ? random : new SecureRandom();
        this.keyIndex = 0;
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("SM4密钥生成不支持参数:" + params);
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        engineInit(random);
        // 密钥索引左移16位表示内部密钥
        this.keyIndex = (keysize > 0 && (keysize & 0xFFFF) == 0) ? keysize >>> 16 : 0;
    }

    @Override
    protected SecretKey engineGenerateKey() {
        byte[] key;
        if (keyIndex > 0) {
            key = KeyFiles.loadOrCreate("sm4_" + keyIndex + ".key", () -> randomBytes(new SecureRandom()));
        } else {
            key = randomBytes(random);
        }
        return new SecretKeySpec(key, "SM4");
    }

    private static byte[] randomBytes(SecureRandom random) {
        byte[] key = new byte[KEY_LEN];
        random.nextBytes(key);
        return key;
    }
}
