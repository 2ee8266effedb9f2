/*
 * Serializable result of file encryption or decryption: a response code and description, the
 * resulting bytes, and two digests, the original one and the one taken after decryption.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件加解密出参
 */
@Data
public class FileCAEncryptRspBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 响应描述
     */
    private String respDesc;

    /**
     * 文件内容
     */
    private byte[] fileContent;

    /**
     * 解密后文件摘要
     */
    private String dencryptHashValue;

    /**
     * 原始文件摘要
     */
    private String hashValue;

    /**
     * 日志中只输出文件内容长度，不输出内容
     */
    @Override
    public String toString() {
        // Because this method is written out, Lombok's @Data skips generating its own toString; an
        // empty array prints fileContentLength=0, and a null one prints null.
        return "FileCAEncryptRspBO(respCode=" + respCode + ", respDesc=" + respDesc
                + ", fileContentLength=" + (fileContent == null ? "null" : String.valueOf(fileContent.length))
                + ", dencryptHashValue=" + dencryptHashValue + ", hashValue=" + hashValue + ")";
    }
}
