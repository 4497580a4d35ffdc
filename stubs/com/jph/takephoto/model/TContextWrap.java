// Stand-in for the TakePhoto library's TContextWrap (com.jph.takephoto, not on Maven Central): the
// activity, and the fragment when one asks, that pictures are taken for.
package com.jph.takephoto.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class TContextWrap {
    public final Activity activity;
    public final Fragment fragment;

    private TContextWrap(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity, null);
    }

    public Activity getActivity() {
        return activity;
    }
}
