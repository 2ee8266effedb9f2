/*
 * Serializable per-attachment outcome of decryption, pairing an attachment URL with a return code
 * and a text message explaining the result.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;

import lombok.Data;

/**
 * 附件解密结果信息
 */
@Data
public class DencryptFileMsgBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 附件地址
     */
    private String attachmentUrl;

    /**
     * 返回编码
     */
    private String returnCode;

    /**
     * 结果说明
     */
    private String fileMsg;
}
