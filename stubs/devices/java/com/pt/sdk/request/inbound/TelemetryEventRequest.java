// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

public class TelemetryEventRequest extends BaseRequest {
    public final TelemetryEvent mTm;

    public TelemetryEventRequest(BaseRequest req) {
        super(req);
        mTm = new TelemetryEvent(this);
    }
}
