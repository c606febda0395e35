package com.instacart.library.truetime;

import java.util.Date;

import io.reactivex.Single;

/**
 * Stand-in for TrueTime's Rx entry point (com.instacart:truetime-rx, which no registry here
 * serves): no network time is fetched; initialising answers with this machine's clock.
 */
public class TrueTimeRx {

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    /** The time "synced" from {@code ntpHost}: this machine's clock, at once. */
    public Single<Date> initializeRx(String ntpHost) {
        // ntpHost is ignored and this Single never fails, unlike TrueTime, which signals an error
        // when the host cannot be reached.
        return Single.fromCallable(Date::new);
    }
}
