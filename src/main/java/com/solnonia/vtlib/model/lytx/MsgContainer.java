package com.solnonia.vtlib.model.lytx;

/**
 * One JSON line from a Lytx device; hos is null for messages of other kinds.
 */
public class MsgContainer {

    /**
     * This is null unless the line carried an hos object, so check it before reading.
     */
    private Hos hos;

    public Hos getHos() {
        return hos;
    }
}
