/*
 * Serializable storage record for one encrypted attachment: its OSS file name, attachment URL, a
 * relation ID, an integer file type code and the file digest.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 加密附件存储信息
 */
@Data
public class EncQuoteFileDataBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * OSS文件名
     */
    private String ossFileName;

    /**
     * 附件地址
     */
    private String attachmentUrl;

    /**
     * 关联ID
     */
    private String relationId;

    /**
     * 附件文件类型
     */
    private Integer attachmentFileType;

    /**
     * 文件摘要
     */
    private String hashValue;
}
