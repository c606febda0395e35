// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import com.pt.ws.TrackerInfo;

public interface TrackerManagerCallbacks {
    void onRequest(String deviceAddr, BaseRequest request);

    void onResponse(String deviceAddr, BaseResponse response);

    void onFwUpdated(String deviceAddr, TrackerInfo info);
}
