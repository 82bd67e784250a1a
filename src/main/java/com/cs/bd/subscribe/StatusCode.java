package com.cs.bd.subscribe;

/**
 * 订阅SDK的结果码: Google Play Billing 的返回码, 加上SDK自身的错误码
 */
public enum StatusCode {
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8),
    /**
     * -1 comes from Play Billing.
     */
    SERVICE_DISCONNECTED(-1),
    /**
     * SDK codes start at 101, so they never overlap the billing codes.
     */
    SDK_NOT_INIT(101),
    INVALID_PARAM(102),
    CUSTOM_SENCE_CONFIG_NOT_FOUND(103),
    SUBSCRIBE_SWITCH_IS_COLOSE(104),
    SUBSCRIBE_DATA_IS_NULL(105);

    public final int codeValue;

    StatusCode(int codeValue) {
        this.codeValue = codeValue;
    }

    /** The code of a Play Billing response code; one it doesn't know is ERROR. */
    public static StatusCode fromBillingCode(int billingCode) {
        for (StatusCode code : values()) {
            // The < 100 test keeps SDK codes out: 101 maps to ERROR, while -1 still maps to
            // SERVICE_DISCONNECTED.
            if (code.codeValue == billingCode && code.codeValue < 100) {
                return code;
            }
        }
        return ERROR;
    }
}
