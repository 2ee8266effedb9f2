// 替身：厂商公共库 com.elreno.common.util.RSAUtil（RSA 私钥解密，私钥取自 classpath 下 env.properties 的 RSA_PRIVATE_KEY）
package com.elreno.common.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class RSAUtil {

    private static final String PRIVATE_KEY_NAME = "RSA_PRIVATE_KEY";

    /**
     * 用配置的RSA私钥（Base64编码的PKCS#8）解密Base64密文，返回UTF-8明文
     */
    public static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey());
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(cipherText));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static PrivateKey loadPrivateKey() throws Exception {
        Properties props = PropertiesLoaderUtils.loadProperties(new ClassPathResource("env.properties"));
        String key = props.getProperty(PRIVATE_KEY_NAME);
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalStateException("env.properties 中未配置 " + PRIVATE_KEY_NAME);
        }
        byte[] encoded = Base64.getMimeDecoder().decode(key.trim());
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
