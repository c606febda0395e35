// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

/** A response frame; inbound responses answer the app's requests, outbound ones answer the tracker's. */
public class BaseResponse extends ControlFrame {
    public enum Type {
        SIF("SIF"), FT_START("SFS"), GET_DTC("SDT"), CLEAR_STORED_EVENTS("SCE"), GET_STORED_EVENTS_COUNT("SEC"),
        RETRIEVE_STORED_EVENTS("SRE"), CLEAR_DTC("SCD"), GET_SYS_VAR("SGV"), SET_SYS_VAR("SSV"), GET_VEH_INFO("SVI"),
        SET_SPN("SSP");

        private final String code;
        Type(String code) { this.code = code; }
        public String value() { return code; }
    }

    public BaseResponse(ControlFrame frame) { super(frame); }

    protected BaseResponse(String type) { super(type); }
}
