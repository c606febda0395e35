// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

public class FaultCodeEvent {
    private final FaultCodeResponse response;

    public FaultCodeEvent(FaultCodeResponse response) {
        this.response = response;
    }

    public FaultCodeResponse getResponse() { return response; }
}
