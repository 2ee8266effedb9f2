// 替身：三未信安CA客户端的数字信封解密结果
package com.sansec.shca;

/**
 * 数字信封解密结果
 */
public class DecryptResult {

    private final boolean success;
    private final String errMsg;
    private final byte[] userData;
    private final byte[] plainData;

    DecryptResult(boolean success, String errMsg, byte[] userData, byte[] plainData) {
        this.success = success;
        this.errMsg = errMsg;
        this.userData = userData;
        this.plainData = plainData;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public byte[] getUserData() {
        return userData;
    }

    public byte[] getPlainData() {
        return plainData;
    }
}
