package com.solnonia.vtlib.sync.service

/**
 * The kinds of object the app syncs with its fleet server; ALL stands for every kind at once.
 */
enum class ServerObjectType {
    /**
     * Never synced itself. Sync expands it into every other kind in reference order.
     */
    ALL,
    ACCOUNT_PROPERTY,
    ASSET,
    DRIVER_CALC,
    DRIVER_DAILY,
    DRIVER_DAILY_DOCUMENT,
    DRIVER_HISTORY,
    DVIR,
    DVIR_FORM_RECORD,
    DVIR_FORM_TEMPLATE,
    ELD_MALFUNCTION,
    JOB_SITE,
    TERMINAL,
    USER,
    USER_PREFERENCE,
    VBUS_DATA,
    WORK_ORDER
}
