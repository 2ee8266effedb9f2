// 替身：厂商公共库 com.elreno.common.exception.BusinessException（带错误码的业务异常）
package com.elreno.common.exception;

/**
 * 业务异常（错误码 + 错误信息）
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
