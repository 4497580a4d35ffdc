package app.photo.model;

import android.content.Intent;

/**
 * An intent to start for a result, with its request code.
 */
public class IntentRequest {
    public Intent intent;
    public int requestCode;

    public IntentRequest(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }
}
