package com.base.firebasesdk.exception;

/**
 * 参数校验失败时抛出异常
 */
public class ArgumentChecks {

    /**
     * Never returns normally. Every call throws an IllegalArgumentException carrying the message.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
