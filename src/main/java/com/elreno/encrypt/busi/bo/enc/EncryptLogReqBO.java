/*
 * Serializable input for saving one encryption log entry. Besides document, organization and user
 * identity, it records system, document type, mode, operation type, node and result as Integer
 * codes, the timestamp as a Long, the item IDs packed into one String, the request IP and service
 * name, and file size and elapsed time as Integers. The operation type, result and system code
 * fields match the ENC_OPER_TYPE_, ENC_OPER_RESULT_ and ENCRYPT_SYSTEM_CODE_ constants in
 * ConstantEnc. The quote requests carry these values as strings, so callers must convert them.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 加密日志保存入参，属性与 EncryptLogPO 同名同类型，通过 BeanUtils.copyProperties 复制
 */
@Data
public class EncryptLogReqBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 加密主ID
     */
    private String encMainId;

    /**
     * 业务单据ID
     */
    private String bizDocId;

    /**
     * 业务单据附件关系ID
     */
    private String bizDocRelId;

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
     * 业务单据类型
     */
    private Integer bizDocType;

    /**
     * 业务系统编码
     */
    private Integer bizSystemCode;

    /**
     * 加密模式
     */
    private Integer encMode;

    /**
     * 加密操作时戳
     */
    private Long encTimestamp;

    /**
     * 加密项ID列表
     */
    private String encItemIdList;

    /**
     * 请求IP
     */
    private String encReqIp;

    /**
     * 请求服务名称
     */
    private String encReqServiceName;

    /**
     * 加密操作方式
     */
    private Integer encOperType;

    /**
     * 加密操作节点
     */
    private Integer encOperNode;

    /**
     * 加密操作结果
     */
    private Integer encOperResult;

    /**
     * 加密操作结果说明
     */
    private String encOperResultDesc;

    /**
     * 文件大小
     */
    private Integer encFileSize;

    /**
     * 耗时
     */
    private Integer encElapseTime;
}
