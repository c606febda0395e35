// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

public class StoredTelemetryEventRequest extends BaseRequest {
    public StoredTelemetryEventRequest(BaseRequest req) {
        super(req);
    }
}
