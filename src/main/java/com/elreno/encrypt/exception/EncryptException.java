/*
 * Unchecked exception carrying a message code and, when built with a cause, the message as its
 * only argument. Each construction also stores the new instance in the MQ_THREAD_EXCEPTION
 * thread-local, so code on the same thread can read the latest instance created, even one that was
 * never thrown.
 */
package com.elreno.encrypt.exception;

public class EncryptException extends RuntimeException {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = -1814155522549144196L;

    /**
     * MQ_THREAD_EXCEPTION.
     */
    public static final ThreadLocal<EncryptException> MQ_THREAD_EXCEPTION = new ThreadLocal<EncryptException>();

    /**
     * 状态码.
     */
    private String msgCode;

    /**
     * 消息参数.
     */
    private String[] args;

    public String getMsgCode() {
        return msgCode;
    }

    public String[] getArgs() {
        return args;
    }

    public String getMsgInfo() {
        return this.getMessage();
    }

    /**
     * constructor.
     *
     * @param msgId msgCode
     * @param message message
     */
    public EncryptException(String msgId, String message) {
        super(message);
        this.msgCode = msgId;
        // Overwrites whatever instance this thread stored before, so only the newest one survives
        // in the slot.
        MQ_THREAD_EXCEPTION.set(this);
    }

    /**
     * constructor.
     *
     * @param msgId msgCode
     * @param message message
     * @param cause cause
     */
    public EncryptException(String msgId, String message, Throwable cause) {
        super(message, cause);
        // The two-argument constructor leaves args null; only this one sets it, to a one-element
        // array holding the message.
        this.args = new String[]{message};
        this.msgCode = msgId;
        MQ_THREAD_EXCEPTION.set(this);
    }
}
