/*
 * Abstract base for messages holding a string sn and a timestamp ts, of which only ts is readable.
 */
package com.solnonia.vtlib.model.lytx;

import com.solnonia.hosrules.time.DateTime;

public abstract class AbstractMsg {

    private String sn;

    private DateTime ts;

    public DateTime getTs() {
        return ts;
    }
}
