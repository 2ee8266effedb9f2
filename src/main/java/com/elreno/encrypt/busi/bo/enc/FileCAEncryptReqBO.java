/*
 * Serializable request for symmetric file encryption or decryption, carrying a business ID, file
 * URL, raw bytes and the original file's digest.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件加解密入参
 */
@Data
public class FileCAEncryptReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务ID
     */
    private String bizId;

    /**
     * 文件地址
     */
    private String fileUrl;

    /**
     * 文件内容
     */
    private byte[] fileContent;

    /**
     * 原始文件摘要
     */
    private String hashValue;

    /**
     * 日志中只输出文件内容长度，不输出内容
     */
    @Override
    public String toString() {
        // For example, 2048 content bytes print as fileContentLength=2048, and null content prints
        // the word null instead of throwing.
        return "FileCAEncryptReqBO(bizId=" + bizId + ", fileUrl=" + fileUrl
                + ", fileContentLength=" + (fileContent == null ? "null" : String.valueOf(fileContent.length))
                + ", hashValue=" + hashValue + ")";
    }
}
