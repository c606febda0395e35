// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

public class FaultCodeResponse {
    private final String value;

    public FaultCodeResponse(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
}
