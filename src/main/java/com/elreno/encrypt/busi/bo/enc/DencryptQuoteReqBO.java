/*
 * Serializable request taken by quotation and attachment decryption, the recovery check and the
 * validator. IDs, status, mode and timestamp all arrive as strings. Files are named either singly
 * or as a list; the primitive recoveryEncFlag reads false when unset, and quotationIds packs
 * several IDs into one comma-separated string.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 报价解密入参
 */
@Data
public class DencryptQuoteReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务单据ID
     */
    private String bizDocId;

    /**
     * 业务单据关联ID
     */
    private String bizDocRelId;

    /**
     * 业务单据类型
     */
    private String bizDocType;

    /**
     * 业务数据状态
     */
    private String bizDataStatus;

    /**
     * 业务系统编码
     */
    private String bizSystemCode;

    /**
     * 加密模式
     */
    private String encMode;

    /**
     * 加密操作时戳
     */
    private String encTimestamp;

    /**
     * 业务单位ID
     */
    private String bizOrgId;

    /**
     * 业务用户ID
     */
    private String bizUserId;

    /**
     * 业务用户名称
     */
    private String bizUserName;

    /**
     * 业务用户手机号码
     */
    private String bizUserPhone;

    /**
     * OSS文件名
     */
    private String ossFilename;

    /**
     * OSS文件名列表
     */
    private List<String> ossFilenameList;

    /**
     * 是否回收解密
     */
    private boolean recoveryEncFlag;

    /**
     * 报价单ID列表，逗号分隔
     */
    private String quotationIds;
}
