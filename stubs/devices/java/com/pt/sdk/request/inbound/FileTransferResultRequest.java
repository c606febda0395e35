// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

/** The tracker's file update status (key fus): 0 is a good file, other codes tell why not. */
public class FileTransferResultRequest extends BaseRequest {
    public enum FUP_STATUS { FILE_OK, FILE_CRC_ERROR, FILE_SIZE_ERROR, FILE_UNKNOWN_ERROR }

    public FileTransferResultRequest(BaseRequest req) {
        super(req);
    }

    public FUP_STATUS getUpdateStatus() {
        String fus = getValue(Key.fus);
        int code = fus == null ? -1 : Integer.parseInt(fus.trim());
        return code >= 0 && code < FUP_STATUS.values().length ? FUP_STATUS.values()[code] : FUP_STATUS.FILE_UNKNOWN_ERROR;
    }
}
