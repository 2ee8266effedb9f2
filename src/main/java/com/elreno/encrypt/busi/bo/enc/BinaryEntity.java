package com.elreno.encrypt.busi.bo.enc;

import lombok.Data;

/**
 * 文件内容分块实体：整体内容及拆分后的三段
 */
@Data
public class BinaryEntity {

    /**
     * 文件完整内容
     */
    private byte[] fileContent;

    /**
     * 第一段（不加密）
     */
    private byte[] fileContentPart1;

    /**
     * 第二段（加密部分）
     */
    private byte[] fileContentPart2;

    /**
     * 第三段（不加密）
     */
    private byte[] fileContentPart3;
}
