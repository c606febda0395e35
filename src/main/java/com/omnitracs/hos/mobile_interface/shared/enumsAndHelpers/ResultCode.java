package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * Result of a request from the integrated application; the numeric code travels in the result
 * intent.
 */
public enum ResultCode {
    /**
     * Codes equal ordinals today; send getCode(), not ordinal(), so reordering keeps each number.
     */
    HOS_SUCCESS(0),
    HOS_UNKNOWN_ERROR(1),
    HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE(2),
    CL_ERROR_INVALID_DATE(3),
    CL_ERROR_LOG_NOT_CERTIFIED(4);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
