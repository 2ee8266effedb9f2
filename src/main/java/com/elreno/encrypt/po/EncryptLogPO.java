/*
 * Mutable record of one encryption log entry. It holds the key main id and the business document
 * or attachment the entry concerns, the organization and user behind the request, and where the
 * request came from. It also holds the operation's type, node, result and description, plus file
 * size and elapsed time. Each field is a separate getter and setter pair with no validation or
 * defaults, so a new instance has every field null. toString joins all fields into one line,
 * quoting string fields and printing numeric and date fields bare.
 */
package com.elreno.encrypt.po;

import java.util.Date;

/**
 * 加密日志持久化
 *
 */
public class EncryptLogPO {

    /**
     * 加密日志ID
     */
    private String encLogId;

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
     * 创建时间
     */
    private Date createTime;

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

    /**
     * The identifier of the log entry itself; nothing here generates it, so it stays null until a
     * caller sets it.
     */
    public String getEncLogId() {
        return encLogId;
    }

    public void setEncLogId(String encLogId) {
        this.encLogId = encLogId;
    }

    public String getEncMainId() {
        return encMainId;
    }

    public void setEncMainId(String encMainId) {
        this.encMainId = encMainId;
    }

    public String getBizDocId() {
        return bizDocId;
    }

    public void setBizDocId(String bizDocId) {
        this.bizDocId = bizDocId;
    }

    public String getBizDocRelId() {
        return bizDocRelId;
    }

    public void setBizDocRelId(String bizDocRelId) {
        this.bizDocRelId = bizDocRelId;
    }

    public String getBizOrgId() {
        return bizOrgId;
    }

    public void setBizOrgId(String bizOrgId) {
        this.bizOrgId = bizOrgId;
    }

    public String getBizOrgName() {
        return bizOrgName;
    }

    public void setBizOrgName(String bizOrgName) {
        this.bizOrgName = bizOrgName;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public String getBizUserName() {
        return bizUserName;
    }

    public void setBizUserName(String bizUserName) {
        this.bizUserName = bizUserName;
    }

    /**
     * The phone number is printed by toString together with the user's name and id.
     */
    public String getBizUserPhone() {
        return bizUserPhone;
    }

    public void setBizUserPhone(String bizUserPhone) {
        this.bizUserPhone = bizUserPhone;
    }

    /**
     * bizDocType, bizSystemCode, encMode and the encOper fields are boxed Integers that may be
     * null; unboxing a null one into an int throws NullPointerException.
     */
    public Integer getBizDocType() {
        return bizDocType;
    }

    public void setBizDocType(Integer bizDocType) {
        this.bizDocType = bizDocType;
    }

    public Integer getBizSystemCode() {
        return bizSystemCode;
    }

    public void setBizSystemCode(Integer bizSystemCode) {
        this.bizSystemCode = bizSystemCode;
    }

    public Integer getEncMode() {
        return encMode;
    }

    public void setEncMode(Integer encMode) {
        this.encMode = encMode;
    }

    /**
     * A Long timestamp kept apart from createTime; this class does not keep the two in step.
     */
    public Long getEncTimestamp() {
        return encTimestamp;
    }

    public void setEncTimestamp(Long encTimestamp) {
        this.encTimestamp = encTimestamp;
    }

    /**
     * Holds the whole id list as one String; this class neither splits nor joins it, so its format
     * is whatever the setter was given.
     */
    public String getEncItemIdList() {
        return encItemIdList;
    }

    public void setEncItemIdList(String encItemIdList) {
        this.encItemIdList = encItemIdList;
    }

    public String getEncReqIp() {
        return encReqIp;
    }

    /**
     * Stored as given, with no format check on the IP string.
     */
    public void setEncReqIp(String encReqIp) {
        this.encReqIp = encReqIp;
    }

    public String getEncReqServiceName() {
        return encReqServiceName;
    }

    public void setEncReqServiceName(String encReqServiceName) {
        this.encReqServiceName = encReqServiceName;
    }

    /**
     * Returns the stored Date itself; changing it through this reference changes the entry's
     * value.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the given Date without copying, so later changes made by the caller show here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getEncOperType() {
        return encOperType;
    }

    public void setEncOperType(Integer encOperType) {
        this.encOperType = encOperType;
    }

    public Integer getEncOperNode() {
        return encOperNode;
    }

    public void setEncOperNode(Integer encOperNode) {
        this.encOperNode = encOperNode;
    }

    public Integer getEncOperResult() {
        return encOperResult;
    }

    public void setEncOperResult(Integer encOperResult) {
        this.encOperResult = encOperResult;
    }

    public String getEncOperResultDesc() {
        return encOperResultDesc;
    }

    /**
     * Free text paired with encOperResult; this class does not check that the two agree.
     */
    public void setEncOperResultDesc(String encOperResultDesc) {
        this.encOperResultDesc = encOperResultDesc;
    }

    /**
     * A boxed Integer with no unit enforced here; values above Integer.MAX_VALUE (2147483647)
     * cannot be held.
     */
    public Integer getEncFileSize() {
        return encFileSize;
    }

    public void setEncFileSize(Integer encFileSize) {
        this.encFileSize = encFileSize;
    }

    /**
     * A boxed Integer with no unit set by this class; it is null when never assigned.
     */
    public Integer getEncElapseTime() {
        return encElapseTime;
    }

    public void setEncElapseTime(Integer encElapseTime) {
        this.encElapseTime = encElapseTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric and Date fields are not, and a
        // null field prints as null either way. For example, encLogId "L1" and encMode 2 show as
        // encLogId='L1' and encMode=2, and createTime appears in Date's default toString form.
        return "EncryptLogPO{" +
                "encLogId='" + encLogId + '\'' +
                ", encMainId='" + encMainId + '\'' +
                ", bizDocId='" + bizDocId + '\'' +
                ", bizDocRelId='" + bizDocRelId + '\'' +
                ", bizOrgId='" + bizOrgId + '\'' +
                ", bizOrgName='" + bizOrgName + '\'' +
                ", bizUserId='" + bizUserId + '\'' +
                ", bizUserName='" + bizUserName + '\'' +
                ", bizUserPhone='" + bizUserPhone + '\'' +
                ", bizDocType=" + bizDocType +
                ", bizSystemCode=" + bizSystemCode +
                ", encMode=" + encMode +
                ", encTimestamp=" + encTimestamp +
                ", encItemIdList='" + encItemIdList + '\'' +
                ", encReqIp='" + encReqIp + '\'' +
                ", encReqServiceName='" + encReqServiceName + '\'' +
                ", createTime=" + createTime +
                ", encOperType=" + encOperType +
                ", encOperNode=" + encOperNode +
                ", encOperResult=" + encOperResult +
                ", encOperResultDesc='" + encOperResultDesc + '\'' +
                ", encFileSize=" + encFileSize +
                ", encElapseTime=" + encElapseTime +
                '}';
    }
}
