/*
 * Static SHA-256 helper that gives byte content a lowercase hex digest.
 */
package com.elreno.encrypt.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件摘要工具，加密和解密两端使用同一算法
 */
public class HashHelper {

    private HashHelper() {
    }

    /**
     * 计算字节内容的SHA-256摘要
     *
     * @param data 文件内容
     * @return 64位小写十六进制摘要，内容为null时返回null
     */
    public static String hashBytes(byte[] data) {
        // Null content yields null instead of throwing.
        if (data == null) {
            return null;
        }
        return DigestUtils.sha256Hex(data);
    }
}
