package app.callbacks;

import android.util.Log;

public final class ErrorLogger {

    /**
     * Logs tag followed by curonfcno under logType, then returns a new o5.e_2 built from
     * errorCode.
     */
    public static final o5.e_2 logError(String tag, String curonfcno, String logType, int errorCode) {
        Log.e(logType, tag + curonfcno);
        return new o5.e_2(errorCode);
    }
}
