/*
 * Holds one exception-code mapping for a service center: a company-internal code and its message
 * paired with an outward-facing code and description, plus creator and updater login IDs and
 * times, a delete flag and a remark. It is a plain data object in which every getter returns its
 * field and every setter assigns it, with no validation, defaults or conversion. Every field
 * starts as null, including the Boolean delete flag, so code that reads a field must handle the
 * unset case.
 */
package com.elreno.encrypt.po;

import java.util.Date;

public class ExceptionCodePO {

    /** 本地id	 */
    private String exceptionId;

    /** 服务中心 */
    private String serviceCenter;

    /** 公司内部异常码 */
    private String innerCode;

    /** 公司内部异常码含义	 */
    private String innerCodeMsg;

    /** 对外异常码 */
    private String outerCode;

    /** 对外异常码含义	 */
    private String outerCodeDesc;

    /** 创建人登录ID */
    private Long createLoginId;

    /** 创建时间	yyyy-MM-dd HH:mm:ss */
    private Date createTime;

    /** 更新人登录ID */
    private Long updateLoginId;

    /** 更新时间	yyyy-MM-dd HH:mm:ss */
    private Date updateTime;



    /** 是否删除 */
    private Boolean isDelete;

    /** 备注 */
    private String remark;

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getServiceCenter() {
        return serviceCenter;
    }

    public void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(String innerCode) {
        this.innerCode = innerCode;
    }

    public String getInnerCodeMsg() {
        return innerCodeMsg;
    }

    public void setInnerCodeMsg(String innerCodeMsg) {
        this.innerCodeMsg = innerCodeMsg;
    }

    public String getOuterCode() {
        return outerCode;
    }

    public void setOuterCode(String outerCode) {
        this.outerCode = outerCode;
    }

    public String getOuterCodeDesc() {
        return outerCodeDesc;
    }

    public void setOuterCodeDesc(String outerCodeDesc) {
        this.outerCodeDesc = outerCodeDesc;
    }

    public Long getCreateLoginId() {
        return createLoginId;
    }

    public void setCreateLoginId(Long createLoginId) {
        this.createLoginId = createLoginId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateLoginId() {
        return updateLoginId;
    }

    public void setUpdateLoginId(Long updateLoginId) {
        this.updateLoginId = updateLoginId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Named getDelete rather than isDelete or getIsDelete, so tools that discover properties
     * through getters see a property called delete; renaming it changes the property name those
     * tools bind to.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    /**
     * The parameter is called delete, not isDelete, so it does not shadow the field and the bare
     * field name can be assigned directly.
     */
    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // The text starts with ExceptionCode rather than the class name, so a log search for
        // ExceptionCodePO will not match it; all twelve fields are printed, with only the String
        // ones quoted.
        return "ExceptionCode{" +
                "exceptionId='" + exceptionId + '\'' +
                ", serviceCenter='" + serviceCenter + '\'' +
                ", innerCode='" + innerCode + '\'' +
                ", innerCodeMsg='" + innerCodeMsg + '\'' +
                ", outerCode='" + outerCode + '\'' +
                ", outerCodeDesc='" + outerCodeDesc + '\'' +
                ", createLoginId=" + createLoginId +
                ", createTime=" + createTime +
                ", updateLoginId=" + updateLoginId +
                ", updateTime=" + updateTime +
                ", isDelete=" + isDelete +
                ", remark='" + remark + '\'' +
                '}';
    }
}
