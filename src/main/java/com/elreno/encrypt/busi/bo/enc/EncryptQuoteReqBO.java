/*
 * Serializable request for encrypting a quotation or its attachments. Apart from orgId and supId,
 * which are Long, every scalar field arrives as a String, including document type, system code,
 * mode, timestamp and the split flag encSplit. The structured quote travels in encQuoteBO and the
 * files in encQuoteFileBO. The request IP and service name fields match the names of those in
 * EncryptLogReqBO.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 报价加密入参
 */
@Data
public class EncryptQuoteReqBO implements Serializable {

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
     * 业务系统编码
     */
    private String bizSystemCode;

    /**
     * 业务数据状态
     */
    private String bizDataStatus;

    /**
     * 加密模式
     */
    private String encMode;

    /**
     * 加密操作时戳
     */
    private String encTimestamp;

    /**
     * 是否拆分加密
     */
    private String encSplit;

    /**
     * 业务单位ID
     */
    private String bizOrgId;

    /**
     * 业务单位名称
     */
    private String bizOrgName;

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
     * 请求IP
     */
    private String encReqIp;

    /**
     * 请求服务名称
     */
    private String encReqServiceName;

    /**
     * 报价单位ID
     */
    private Long orgId;

    /**
     * 报价供应商ID
     */
    private Long supId;

    /**
     * 待加密报价信息
     */
    private EncQuoteBO encQuoteBO;

    /**
     * 待加密报价附件
     */
    private EncQuoteFileBO encQuoteFileBO;
}
