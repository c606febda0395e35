// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

public class GetSystemVarResponse extends BaseResponse {
    public GetSystemVarResponse(BaseResponse rsp) {
        super(rsp);
    }
}
