// Stand-in for Firebase Crashlytics, whose package no registry here serves. It is not the crash-report
// service: it logs the recorded exceptions, with only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Needs no FirebaseApp here, unlike the real getInstance, which throws when the default
     * FirebaseApp has not been initialised.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "recorded exception", throwable);
    }
}
