/*
 * Integer codes for the encryption center: data status valid or invalid, operation type encrypt,
 * decrypt or audit, operation result success or failure, and the inquiry system code. Because they
 * are boxed Integer constants, compare them with equals when the other side is also an Integer.
 */
package com.elreno.encrypt.constant;

/**
 * 加密中心常量
 */
public class ConstantEnc {

    /**
     * 加密数据状态：有效
     */
    public static final Integer ENCRYPT_DATA_STATUS_VALID = 1;

    /**
     * 加密数据状态：失效
     */
    public static final Integer ENCRYPT_DATA_STATUS_INVALID = 2;

    /**
     * 加密操作方式：加密
     */
    public static final Integer ENC_OPER_TYPE_ENCODE = 1;

    /**
     * 加密操作方式：解密
     */
    public static final Integer ENC_OPER_TYPE_DECODE = 2;

    /**
     * 加密操作方式：审计
     */
    public static final Integer ENC_OPER_TYPE_AUDIT = 3;

    /**
     * 加密操作结果：成功
     */
    public static final Integer ENC_OPER_RESULT_SUCCESS = 1;

    /**
     * 加密操作结果：失败
     */
    public static final Integer ENC_OPER_RESULT_FAILURE = 2;

    /**
     * 业务系统编码：询价
     */
    public static final Integer ENCRYPT_SYSTEM_CODE_INQ = 1;

    /**
     * The private constructor blocks instantiation, since the class only holds constants.
     */
    private ConstantEnc() {
    }
}
