// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

import org.joda.time.DateTime;

public class VehicleDataResponse {
    private final Double value;
    private final DateTime time;

    public VehicleDataResponse(Double value, DateTime time) {
        this.value = value;
        this.time = time;
    }

    public Double getValue() { return value; }

    public DateTime getTime() { return time; }
}
