// Stand-in for an unavailable vendor SDK (CalAmp CMF API): only the members the app's code calls,
// written from those callers.
package com.calamp.mdt.cmfapi;

import android.content.Intent;

/** An LMU event: update time in epoch seconds, coordinates, and the accumulator values. */
public class CmfLmuEvent {
    private final long updateTime;
    private final double latitude;
    private final double longitude;
    private final int[] accums;

    public CmfLmuEvent(long updateTime, double latitude, double longitude, int[] accums) {
        this.updateTime = updateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accums = accums;
    }

    public long getUpdateTime() { return updateTime; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public int[] getAccums() { return accums; }
    public int getAccumCount() { return accums.length; }

    /** The event a RECEIVED_LMU_EVENT broadcast carries (extras updateTime, latitude, longitude, accums). */
    public static CmfLmuEvent fromIntent(Intent intent) {
        int[] accums = intent.getIntArrayExtra("accums");
        return new CmfLmuEvent(intent.getLongExtra("updateTime", 0L), intent.getDoubleExtra("latitude", 0.0),
                intent.getDoubleExtra("longitude", 0.0), accums != null ? accums : new int[0]);
    }
}
