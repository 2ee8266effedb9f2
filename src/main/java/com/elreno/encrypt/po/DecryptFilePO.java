/*
 * Mutable holder for one file moving through decryption: its attachment ids and URL, the key item
 * it uses, the request it came from, the encrypted and decrypted bytes, and status flags. Some
 * flags are derived rather than stored: isRecovery reads the key item's recovery flag, and
 * setErrorMsg also marks the file as failed. Both emptiness checks treat a null buffer and a
 * zero-length buffer alike.
 */
package com.elreno.encrypt.po;

import com.elreno.encrypt.busi.bo.enc.DencryptQuoteReqBO;

import java.util.List;

/**
 * 密文文件持久化
 *
 */
public class DecryptFilePO {

    /**
     * 业务单据附件关系ID
     */
    private String bizDocRelId;

    /**
     * 业务单据ID
     */
    private String bizDocId;

    /**
     * 文件URL
     */
    private String fileUrl;

    /**
     * 文件大小
     */
    private int fileSize;

    /**
     * 加密项对象
     */
    private  EncryptItemPO encryptItemPO;

    /**
     * 解密请求文件对象
     */
    private DencryptQuoteReqBO dencryptQuoteReqBO;

    private boolean recovery;

    /**
     * 错误否
     */
    private boolean error;

    /**
     * 是否缓存过
     */
    private boolean cached;

    /**
     * 错误信息
     */
    private String errorMsg;

    private boolean decrypt;

    /**
     * 是否上传oss成功过，true则成功过
     */
    private boolean uploaded;

    /**
     * 解密后的二进制内容
     */
    private byte[] decryptedBuff;

    /**
     * 加密后的二进制内容
     */
    private byte[] encryptedBuff;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件名列表
     */
    private List<String> ossFilenameList;

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * setError(false) after setErrorMsg clears the flag but leaves the message in place.
     */
    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Setting a message also sets error to true, so a caller does not need a separate setError
     * call.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        this.error = true;
    }

    public EncryptItemPO getEncryptItemPO() {
        return encryptItemPO;
    }

    public void setEncryptItemPO(EncryptItemPO encryptItemPO) {
        this.encryptItemPO = encryptItemPO;
    }

    /**
     * True only when an item is attached and its recoveryFlag equals exactly "Y" (case-sensitive);
     * a null item, a null flag, "y" or "N" all give false.
     */
    public boolean isRecovery() {
        if (this.encryptItemPO!=null && this.encryptItemPO.getRecoveryFlag()!=null && this.encryptItemPO.getRecoveryFlag().equals("Y")) {
            return true;
        }else{
            return false;
        }
    }

    public boolean isError() {
        return error;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getBizDocRelId() {
        return bizDocRelId;
    }

    public void setBizDocRelId(String bizDocRelId) {
        this.bizDocRelId = bizDocRelId;
    }

    public String getBizDocId() {
        return bizDocId;
    }

    public void setBizDocId(String bizDocId) {
        this.bizDocId = bizDocId;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Null and a zero-length array both count as empty; for example, new byte[0] gives true and a
     * one-byte array gives false.
     */
    public boolean isEncryptEmpty(){
        if(this.encryptedBuff!=null && this.encryptedBuff.length>0){
            return false;
        }
        return true;
    }

    /**
     * Same rule as isEncryptEmpty, applied to the decrypted bytes.
     */
    public boolean isDecryptEmpty(){
        if(this.decryptedBuff!=null && this.decryptedBuff.length>0){
            return false;
        }
        return true;
    }

    /**
     * Returns the array itself, not a copy, so changes the caller makes to it show in this object.
     */
    public byte[] getDecryptedBuff() {
        return decryptedBuff;
    }

    /**
     * Stores the caller's array without copying, so later changes to it by the caller show here.
     */
    public void setDecryptedBuff(byte[] decryptedBuff) {
        this.decryptedBuff = decryptedBuff;
    }

    public byte[] getEncryptedBuff() {
        return encryptedBuff;
    }

    public void setEncryptedBuff(byte[] encryptedBuff) {
        this.encryptedBuff = encryptedBuff;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<String> getOssFilenameList() {
        return ossFilenameList;
    }

    public void setOssFilenameList(List<String> ossFilenameList) {
        this.ossFilenameList = ossFilenameList;
    }
}
