// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.ws.TrackerInfo;

public class GetTrackerInfoResponse extends BaseResponse {
    public final TrackerInfo mTi;

    public GetTrackerInfoResponse(BaseResponse rsp) {
        super(rsp);
        mTi = new TrackerInfo(mValues);
    }
}
