package com.elreno.encrypt.util;

import java.security.Key;

import javax.crypto.KeyGenerator;

/**
 * 功能：对称密钥产生函数，返回密钥对象
 */
public class GenerateInternalKey {

    /**
     * @param alg
     *            算法名称
     * @param keyIndex
     *            内部密钥索引
     * @return
     * @throws Exception
     */
    public static Key genKey(String alg, int keyIndex) throws Exception {

        KeyGenerator keyGenerator = null; // 定义KeyGenerator对象
        Key key = null;

        keyGenerator = KeyGenerator.getInstance(alg, "SwxaJCE"); // 初始化KeyGenerator，指定算法

        // The index is placed in the upper 16 bits, so index 3 becomes 196608. Any index of 32768
        // or more makes the value negative.
        keyGenerator.init(keyIndex << 16); // 内部密钥 密钥索引左移16位

        key = keyGenerator.generateKey();// 生成密钥

        return key;

    }
}
