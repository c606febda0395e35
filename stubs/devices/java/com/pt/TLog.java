// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt;

import android.util.Log;

public final class TLog {
    private TLog() {}

    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
