// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

/** The app's answer to the tracker's file transfer result, with a status code. */
public class CompleteFileTransfer extends BaseResponse {
    public CompleteFileTransfer(int status) {
        super("SFE");
        mValues.put("st", String.valueOf(status));
    }
}
