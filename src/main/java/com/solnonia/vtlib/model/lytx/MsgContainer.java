package com.solnonia.vtlib.model.lytx;

/**
 * One message from a Lytx SV2 device; it holds readings (hos) or nothing the app uses.
 */
public class MsgContainer {

    private Hos hos;

    public Hos getHos() {
        return hos;
    }
}
