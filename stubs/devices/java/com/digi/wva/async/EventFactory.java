// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

public final class EventFactory {
    private EventFactory() {}

    /** Why the device sent an event: a subscription's periodic value or an alarm. */
    public enum Type { SUBSCRIPTION, ALARM }
}
