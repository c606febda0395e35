// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.ws;

/** The error a web-service call reports. */
public class PtError {
    String message = "";

    @Override
    public String toString() {
        return message;
    }
}
