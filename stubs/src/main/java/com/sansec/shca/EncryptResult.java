// 替身：三未信安CA客户端的数字信封加密结果
package com.sansec.shca;

/**
 * 数字信封加密结果
 */
public class EncryptResult {

    private final boolean success;
    private final String errMsg;
    private final byte[] keyCipher;
    private final byte[] userDataCipher;
    private final byte[] plainDataCipher;

    EncryptResult(boolean success, String errMsg, byte[] keyCipher, byte[] userDataCipher, byte[] plainDataCipher) {
        this.success = success;
        this.errMsg = errMsg;
        this.keyCipher = keyCipher;
        this.userDataCipher = userDataCipher;
        this.plainDataCipher = plainDataCipher;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public byte[] getKeyCipher() {
        return keyCipher;
    }

    public byte[] getUserDataCipher() {
        return userDataCipher;
    }

    public byte[] getPlainDataCipher() {
        return plainDataCipher;
    }
}
