/*
 * Subscribes an ObuResultObserver for the given mode to a LiveData, tied to the owner's lifecycle
 * so that delivery follows it.
 */
package app.lannovio.binding;

import androidx.lifecycle.LiveData;

import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity;

public final class LiveDataBinder {
    public static void observeResult(LannovioOBUActivity activity, int mode, LiveData liveData, LannovioOBUActivity owner) {
        liveData.observe(owner, new ObuResultObserver(activity, mode));
    }
}
