/*
 * Logs an exception with its stack trace under the "ErrorLog" tag.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void log(Exception ex) {
        // String.valueOf turns a null message into "null" text.
        Log.e("ErrorLog", String.valueOf(ex.getMessage()), ex);
    }
}
