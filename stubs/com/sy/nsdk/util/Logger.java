/* Stand-in for the NSdk aggregation framework (not available): log lines through android.util.Log with tag "NSdk". */
package com.sy.nsdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "NSdk";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }

    public void exception(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
