// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.ws;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tracker's versions as reported in its SIF response fields. */
public class TrackerInfo {
    private final Map<String, String> fields;

    public TrackerInfo(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
