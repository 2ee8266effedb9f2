// 替身：厂商公共库 com.elreno.common.exception.BusinessException（带错误码的业务异常）
package com.elreno.common.exception;

/**
 * 业务异常（构造时给出错误码与错误信息；错误码无人读取，不保留）
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BusinessException(String code, String message) {
        super(message);
    }
}
