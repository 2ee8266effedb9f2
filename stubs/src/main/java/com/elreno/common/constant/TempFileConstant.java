// 替身：厂商公共库 com.elreno.common.constant.TempFileConstant（临时文件路径常量）
package com.elreno.common.constant;

public class TempFileConstant {

    /** 临时文件存放路径前缀（与 FileProcessingEx 清理临时文件时使用的 "temp/" 一致） */
    public static final String FILE_TEMP_PATH = "temp/";
}
