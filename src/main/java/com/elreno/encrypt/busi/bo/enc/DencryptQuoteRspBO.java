/*
 * Serializable decryption result holding a response code and description, the decrypted quotation
 * and attachments, a per-file outcome list, and a primitive existsEncryptFile flag that reads
 * false until set.
 */
package com.elreno.encrypt.busi.bo.enc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 报价解密出参
 */
@Data
public class DencryptQuoteRspBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应编码
     */
    private String respCode;

    /**
     * 响应描述
     */
    private String respDesc;

    /**
     * 解密后的报价信息
     */
    private EncQuoteBO encQuoteBO;

    /**
     * 解密后的报价附件
     */
    private EncQuoteFileBO encQuoteFileBO;

    /**
     * 是否存在加密文件
     */
    private boolean existsEncryptFile;

    /**
     * 附件解密结果列表
     */
    private List<DencryptFileMsgBO> fileMsgBOList;
}
