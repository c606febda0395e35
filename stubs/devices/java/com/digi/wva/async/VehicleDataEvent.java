// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

public class VehicleDataEvent {
    private final EventFactory.Type type;
    private final VehicleDataResponse response;

    public VehicleDataEvent(EventFactory.Type type, VehicleDataResponse response) {
        this.type = type;
        this.response = response;
    }

    public EventFactory.Type getType() { return type; }

    public VehicleDataResponse getResponse() { return response; }
}
