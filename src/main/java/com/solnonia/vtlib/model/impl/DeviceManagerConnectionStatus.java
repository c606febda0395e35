/*
 * Holds one connection-status record: a begin and end time, the status, the user's server id and
 * an optional asset id. Each value has a plain getter and setter with no checks or conversion.
 */
package com.solnonia.vtlib.model.impl;

import com.google.gson.annotations.SerializedName;
import com.solnonia.hosrules.time.DateTime;

public final class DeviceManagerConnectionStatus extends Model {
    private DateTime beginTimestamp;
    private DateTime endTimestamp;
    private ConnectionStatus connectionStatus;
    /**
     * Gson reads and writes this field under the JSON key userId, so renaming the field does not
     * change the JSON format.
     */
    @SerializedName("userId")
    private long userServerId;
    /**
     * Boxed so that a missing asset can be held as null, while userServerId falls back to 0 when
     * never set.
     */
    private Long assetId;

    public final DateTime getBeginTimestamp() {
        return beginTimestamp;
    }

    public final void setBeginTimestamp(DateTime dateTime) {
        beginTimestamp = dateTime;
    }

    public final DateTime getEndTimestamp() {
        return endTimestamp;
    }

    public final void setEndTimestamp(DateTime dateTime) {
        endTimestamp = dateTime;
    }

    public final ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public final void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public final long getUserServerId() {
        return userServerId;
    }

    public final void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    public final Long getAssetId() {
        return assetId;
    }

    public final void setAssetId(Long assetId) {
        this.assetId = assetId;
    }
}
