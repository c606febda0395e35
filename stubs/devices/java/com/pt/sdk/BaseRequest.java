// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

/** A request frame; inbound requests come from the tracker, outbound ones are sent by the app. */
public class BaseRequest extends ControlFrame {
    public enum Type {
        EVENT("RTE"), STORED_EVENTS("RSE"), SPN_DATA_EVENT("RSP"), FT_END("RFE");

        private final String code;
        Type(String code) { this.code = code; }
        public String value() { return code; }
    }

    public enum Key { fus }

    public BaseRequest(ControlFrame frame) { super(frame); }

    protected BaseRequest(String type) { super(type); }

    public String getValue(Key key) { return mValues.get(key.name()); }
}
