// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/** Asks the tracker for its info; it answers with a SIF response. */
public class GetTrackerInfo extends BaseRequest {
    public GetTrackerInfo() {
        super("QIF");
    }
}
