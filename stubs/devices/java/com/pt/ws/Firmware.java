// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.ws;

/** A firmware image offered by the maker's web service. */
public class Firmware {
}
