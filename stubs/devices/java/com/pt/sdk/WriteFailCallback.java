// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import no.nordicsemi.android.ble.callback.FailCallback;

public interface WriteFailCallback extends FailCallback {
}
