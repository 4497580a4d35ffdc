package image;

import android.graphics.Bitmap;

/** Hands a loaded bitmap on to its listener (DeviceTaskRunnable's third form posts it). */
public final class BitmapLoader {
    public Listener listener;

    public interface Listener {
        void onLoaded(Bitmap bitmap);
    }
}
