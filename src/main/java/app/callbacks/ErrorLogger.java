package app.callbacks;

import android.util.Log;

public final class ErrorLogger {

    /**
     * Logs tag followed by curonfcno under logType, then returns a new CornerTreatment built from
     * errorCode.
     */
    public static final ui.shape.corner.CornerTreatment logError(String tag, String curonfcno, String logType, int errorCode) {
        Log.e(logType, tag + curonfcno);
        return new ui.shape.corner.CornerTreatment(errorCode);
    }
}
