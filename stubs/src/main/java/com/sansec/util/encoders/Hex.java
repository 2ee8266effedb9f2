// 替身：三未信安工具包的十六进制编码，由BouncyCastle完成
package com.sansec.util.encoders;

/**
 * 十六进制编解码
 */
public class Hex {

    public static byte[] decode(String hex) {
        return org.bouncycastle.util.encoders.Hex.decode(hex);
    }
}
