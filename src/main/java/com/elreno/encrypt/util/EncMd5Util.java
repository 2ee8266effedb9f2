/*
 * Static MD5 helper that hashes a string's UTF-8 bytes into lowercase hex.
 */
package com.elreno.encrypt.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5摘要工具
 */
public class EncMd5Util {

    private EncMd5Util() {
    }

    /**
     * 计算字符串（UTF-8编码）的MD5摘要
     *
     * @param text 原文
     * @return 32位小写十六进制摘要，原文为null时返回null
     */
    public static String md5(String text) {
        // Without this check, getBytes would throw NullPointerException on a null input.
        if (text == null) {
            return null;
        }
        return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
