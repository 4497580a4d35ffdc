/*
 * Glide Transformation that returns every resource unchanged and adds nothing to the disk cache
 * key; the single instance b is typed with a wildcard so it can serve any resource type.
 */
package s3;

import android.content.Context;

import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;

public final class b_2<T> implements Transformation<T> {
    public static final Transformation<?> b = new b_2<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int i, int i2) {
        return resource;
    }
}
