/*
 * Plain getter-and-setter record for one encryption key item: its ids, key timestamp, hash,
 * encrypted data key, item content, user info, recovery flag and an OSS file name. DecryptFilePO
 * holds one of these and decides from its recoveryFlag whether a file is in recovery. toString
 * prints every field, including the key ciphertext and the item content.
 */
package com.elreno.encrypt.po;

/**
 * 密钥持久化
 *
 */
public class EncryptItemPO {

    /**
     * 加密项ID
     */
    private String encItemId;

    /**
     * 加密主ID
     */
    private String encMainId;

    /**
     * 密钥生成时戳
     */
    private Long encTimestamp;

    /**
     * 加密项哈希摘要值
     */
    private String encItemHash;

    /**
     * 加密数据密钥密文
     */
    private String encKeyText;

    /**
     * 加密数据项内容
     */
    private String encItemText;

    /**
     * 加解密用户信息
     */
    private String encUserInfo;

    /**
     * 密钥恢复标识
     */
    private String recoveryFlag;

    /**
     * 主密钥名称ossFileName
     */
    private String ossFileName;

    public String getEncItemId() {
        return encItemId;
    }

    public void setEncItemId(String encItemId) {
        this.encItemId = encItemId;
    }

    public String getEncMainId() {
        return encMainId;
    }

    public void setEncMainId(String encMainId) {
        this.encMainId = encMainId;
    }

    /**
     * A boxed Long, so it is null until set; unboxing a null value into a long throws
     * NullPointerException.
     */
    public Long getEncTimestamp() {
        return encTimestamp;
    }

    public void setEncTimestamp(Long encTimestamp) {
        this.encTimestamp = encTimestamp;
    }

    public String getEncItemHash() {
        return encItemHash;
    }

    public void setEncItemHash(String encItemHash) {
        this.encItemHash = encItemHash;
    }

    public String getEncKeyText() {
        return encKeyText;
    }

    public void setEncKeyText(String encKeyText) {
        this.encKeyText = encKeyText;
    }

    public String getEncItemText() {
        return encItemText;
    }

    public void setEncItemText(String encItemText) {
        this.encItemText = encItemText;
    }

    public String getEncUserInfo() {
        return encUserInfo;
    }

    public void setEncUserInfo(String encUserInfo) {
        this.encUserInfo = encUserInfo;
    }

    /**
     * DecryptFilePO.isRecovery treats only the exact value "Y" as recovery; any other value,
     * including null, means not in recovery.
     */
    public String getRecoveryFlag() {
        return recoveryFlag;
    }

    public void setRecoveryFlag(String recoveryFlag) {
        this.recoveryFlag = recoveryFlag;
    }

    public String getOssFileName() {
        return ossFileName;
    }

    public void setOssFileName(String ossFileName) {
        this.ossFileName = ossFileName;
    }

    @Override
    public String toString() {
        // Includes encKeyText and encItemText verbatim, so any log line built from this string
        // carries the key ciphertext and the item content; null fields print as null.
        return "EncryptItemPO{" +
                "encItemId='" + encItemId + '\'' +
                ", encMainId='" + encMainId + '\'' +
                ", encTimestamp=" + encTimestamp +
                ", encItemHash='" + encItemHash + '\'' +
                ", encKeyText='" + encKeyText + '\'' +
                ", encItemText='" + encItemText + '\'' +
                ", encUserInfo='" + encUserInfo + '\'' +
                ", recoveryFlag='" + recoveryFlag + '\'' +
                ", ossFileName='" + ossFileName + '\'' +
                '}';
    }
}
