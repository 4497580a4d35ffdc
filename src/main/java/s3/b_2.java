package s3;

import android.content.Context;

import j3.h_2;

import java.security.MessageDigest;

import m3.u_2;

/**
 * Passes the resource through unchanged and adds nothing to the digest.
 */
public final class b_2<T> implements h_2<T> {
    public static final h_2<?> b = new b_2<>();

    @Override
    public void a(MessageDigest messageDigest) {
    }

    @Override
    public u_2<T> b(Context context, u_2<T> resource, int i, int i2) {
        return resource;
    }
}
