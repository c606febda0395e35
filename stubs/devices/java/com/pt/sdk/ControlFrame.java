// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A text control frame: "$TYPE,key=value,...\r". The type's first letter tells request (R) from response (S). */
public class ControlFrame {
    public String mType;
    protected final Map<String, String> mValues = new LinkedHashMap<>();

    public ControlFrame(StringBuilder text) {
        String s = text.toString().trim();
        if (s.startsWith("$")) s = s.substring(1);
        String[] parts = s.split(",");
        mType = parts[0];
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) mValues.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
    }

    protected ControlFrame(ControlFrame frame) {
        mType = frame.mType;
        mValues.putAll(frame.mValues);
    }

    protected ControlFrame(String type) {
        mType = type;
    }

    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder("$").append(mType);
        for (Map.Entry<String, String> e : mValues.entrySet()) sb.append(',').append(e.getKey()).append('=').append(e.getValue());
        return sb.append('\r').toString().getBytes(StandardCharsets.US_ASCII);
    }
}
