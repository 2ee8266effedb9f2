/*
 * Carries one row of document-encryption metadata: the business document and its optional related
 * document, the organisation and signer, the type, source system, status and encryption mode
 * codes, the split count, a timestamp, the caller IP and service name, the creation time and a
 * plaintext hash. Each field is private and reached through a getter and setter pair that returns
 * or stores the value as it is, with no checks or conversion. All numeric fields are boxed, so any
 * of them can be null until a caller sets it, and null stays distinct from zero. toString renders
 * most of the fields for logging.
 */
package com.elreno.encrypt.po;

import java.util.Date;

/**
 * 文档加密主信息表
 */
public class EncryptMainPO {

    /** 加密id */
    private String encMainId;

    /** 业务document的ID */
    private String bizDocId;

    /** 业务document的关联ID 可能为空 */
    private String bizDocRelId;

    /** 机构ID */
    private String bizOrgId;

    /** 机构名称 */
    private String bizOrgName;

    /** 签名人ID */
    private String bizUserId;

    /** 签名人中文姓名 */
    private String bizUserName;

    /** 签名人电话 */
    private String bizUserPhone;

    /** 业务数据类型 */
    private Integer bizDocType;

    /** 加密的来源系统 */
    private Integer bizSystemCode;

    /** 加密的业务状态 */
    private Integer bizDataStatus;

    /**
     * 加密模式
     */
    private Integer encMode;

    /** 加密拆包数 */
    private Integer encSplitPacks;

    /** 加密时间戳 */
    private Long encTimestamp;

    /** 请求加密接口的ip */
    private String encReqIp;

    /** 接口服务名字	 */
    private String encReqServiceName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 文档的明文hash
     */
    private String bizTextHash;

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

    /**
     * Returns null when no related document was set, which the field comment allows, so callers
     * must check before using it.
     */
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

    public String getBizUserPhone() {
        return bizUserPhone;
    }

    public void setBizUserPhone(String bizUserPhone) {
        this.bizUserPhone = bizUserPhone;
    }

    public Integer getBizDocType() {
        return bizDocType;
    }

    /**
     * Stores the code exactly as given; nothing here limits its range, so what each value means is
     * decided by the code that reads it.
     */
    public void setBizDocType(Integer bizDocType) {
        this.bizDocType = bizDocType;
    }

    public Integer getBizSystemCode() {
        return bizSystemCode;
    }

    public void setBizSystemCode(Integer bizSystemCode) {
        this.bizSystemCode = bizSystemCode;
    }

    public Integer getBizDataStatus() {
        return bizDataStatus;
    }

    public void setBizDataStatus(Integer bizDataStatus) {
        this.bizDataStatus = bizDataStatus;
    }

    public Integer getEncMode() {
        return encMode;
    }

    public void setEncMode(Integer encMode) {
        this.encMode = encMode;
    }

    public Integer getEncSplitPacks() {
        return encSplitPacks;
    }

    public void setEncSplitPacks(Integer encSplitPacks) {
        this.encSplitPacks = encSplitPacks;
    }

    /**
     * The value is a boxed Long, so unboxing an unset timestamp into a long throws
     * NullPointerException.
     */
    public Long getEncTimestamp() {
        return encTimestamp;
    }

    public void setEncTimestamp(Long encTimestamp) {
        this.encTimestamp = encTimestamp;
    }

    public String getEncReqIp() {
        return encReqIp;
    }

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
     * Hands back the stored Date object itself, not a copy, so changing it from outside changes
     * this record too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date reference as is, so later changes to that Date show through this
     * object.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getBizTextHash() {
        return bizTextHash;
    }

    public void setBizTextHash(String bizTextHash) {
        this.bizTextHash = bizTextHash;
    }

    /**
     * Leaves out bizOrgName, bizUserName and bizUserPhone, so the organisation name and the
     * signer's name and phone never appear in this text.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not, so an unset String
        // prints as 'null' while an unset number prints as null; createTime uses Date's default
        // format.
        return "EncryptMainPO{" +
                "encMainId='" + encMainId + '\'' +
                ", bizDocId='" + bizDocId + '\'' +
                ", bizDocRelId='" + bizDocRelId + '\'' +
                ", bizOrgId='" + bizOrgId + '\'' +
                ", bizUserId='" + bizUserId + '\'' +
                ", bizDocType=" + bizDocType +
                ", bizSystemCode=" + bizSystemCode +
                ", bizDataStatus=" + bizDataStatus +
                ", encMode=" + encMode +
                ", encSplitPacks=" + encSplitPacks +
                ", encTimestamp=" + encTimestamp +
                ", encReqIp='" + encReqIp + '\'' +
                ", encReqServiceName='" + encReqServiceName + '\'' +
                ", createTime=" + createTime +
                ", bizTextHash='" + bizTextHash + '\'' +
                '}';
    }
}
