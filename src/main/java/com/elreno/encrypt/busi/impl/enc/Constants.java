/*
 * Cipher settings: CABaseService builds its cached key from ALGORITHM_SM4 and KEY_INDEX, and
 * encrypts each piece with SM4, ECB mode and PKCS5 padding.
 */
package com.elreno.encrypt.busi.impl.enc;

public class Constants {
    //非对称密钥算法
    public static final String ALGORITHM_SM2 = "SM2";

    //对称密钥算法
    public static final String ALGORITHM_SM4 = "SM4";

    //填充方式
    public static final String PADDING = "PKCS5PADDING";

    //工作方式
    public static final String ECB_MODE = "ECB";

    //密钥索引
    public static final Integer KEY_INDEX = 1;

    //密钥类型
    public static final Integer KEY_TYPE = 2;
}
