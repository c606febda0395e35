// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

public final class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private String apiKey;

    private Sdk() {}

    public static Sdk getInstance() { return INSTANCE; }

    public String getApiKey() { return apiKey; }
}
