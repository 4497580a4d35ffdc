/*
 * Packs unrelated roles into one class: the constructor used fixes type and what the three Object
 * fields hold, and each method casts them as it expects. The int constructor builds the profile
 * registry (type 0, the singleton) or, for 1, two pools and a solver array. Type 4 serves get,
 * type 5 routes bitmap and GIF drawables to two transcoders, and type 7 gives toString joined
 * upper-case text. Types 2, 3 and 6 only store their arguments.
 */
package app.product;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import coil.ImageLoader;
import coil.bitmap.BitmapReferenceCounter;
import coil.memory.MemoryCache;
import coil.memory.RealMemoryCache;
import coil.memory.StrongMemoryCache;
import coil.memory.WeakMemoryCache;
import coil.util.Logger;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import protocol.Frame;
import spec.SizeSpec;
import ui.shape.corner.CornerTreatment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * What first, second and third hold depends on the constructor, which also sets type. get works
 * only on a type 4 instance and transcode only on type 5, because both cast the fields. Either
 * method called on another kind fails with ClassCastException or NullPointerException.
 */
public class BitmapTransformer implements ResourceTranscoder<Drawable, byte[]>
{
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile BitmapTransformer instance;

    /**
     * The singleton is type 0, whose profiles field is the HashMap<ProductType, DeviceProfile> that
     * serves as the profile registry.
     */
    public static BitmapTransformer getInstance()
    {
        if (instance==null)
        {
            synchronized (BitmapTransformer.class)
            {
                // Rechecked under the lock so two threads that both saw null create only one
                // instance.
                if (instance==null)
                {
                    instance = new BitmapTransformer(0);
                }
            }

        }
        return instance;
    }

    /**
     * For example, type 4 keeps the reference counter, strong cache and weak cache here in that
     * order; type 2 keeps the pager, scroll listener and recycler view.
     */
    public Object first;
    public Object second;
    public Object third;
    public final int type;
    // the singleton's profile registry, keyed by product type, and the registry object that filled it
    public Map<ProductType, DeviceProfile> profiles;
    public ProfileRegistry sdkCompatibler;

    public BitmapTransformer(int type)
    {
        this.type = type;
        // Any value but 1 and 8 takes the default branch, so 0 and 3 both get a registry map; 8
        // leaves all three fields and profiles null.
        switch (this.type)
        {
            default:
                first=BitmapTransformer.class.getSimpleName();
                profiles = new HashMap<ProductType, DeviceProfile>();
                break;
            case 1:
                first=new Pools.SimplePool<>(256);
                second=new Pools.SimplePool<>(256);
                third=new SolverVariable[32];
                break;
            case 8:
        }
    }

    public RealMemoryCache.Value get(MemoryCache.Key key)
    {
        // Check the strong cache first, then the weak one.
        if (key == null) return null;

        RealMemoryCache.Value value = ((StrongMemoryCache)second).get(key);
        if (value == null) value = ((WeakMemoryCache) third).get(key);
        // Either hit bumps the bitmap's reference count before it is returned, once per lookup; a
        // miss returns null and leaves the counter alone.
        if (value != null) ((BitmapReferenceCounter)first).increment(value.getBitmap());
        return value;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTransform, Options options)
    {
        Drawable value = toTransform.get();
        if (value instanceof BitmapDrawable)
        {
            // The bitmap is wrapped in a BitmapResource from the pool in first and passed to the
            // bitmap transcoder in second.
            Resource<byte[]> bitmapResource = ((ResourceTranscoder)second).transcode(
                    BitmapResource.obtain(((BitmapDrawable) value).getBitmap(), (BitmapPool)first),
                    options);
            return bitmapResource;
        } else if (value instanceof GifDrawable)
        {
            // Animated drawables go to the drawable converter as they are.
            return ((ResourceTranscoder)third).transcode(toTransform, options);
        }
        // Any other drawable type, or a null drawable, yields null.
        return null;
    }

    public BitmapTransformer(ViewPager2 context, RecyclerView.OnScrollListener product, final RecyclerView recyclerView)
    {
        type = 2;
        //vpPager, adapter, recyclerView
        this.first = context;
        this.second = product;
        this.third = recyclerView;

    }

    /**
     * first stays null for type 7; toString reads only second and third.
     */
    public BitmapTransformer(Frame ios, SizeSpec tab)
    {
        type = 7;
        this.second = ios;
        this.third = tab;
    }

    public BitmapTransformer(BitmapReferenceCounter referenceCounter, StrongMemoryCache strongMemoryCache, WeakMemoryCache weakMemoryCache)
    {
        type = 4;
        // All three arguments are checked before any field is stored.
        CornerTreatment.throwNpeIfNull(referenceCounter, "referenceCounter");
        CornerTreatment.throwNpeIfNull(strongMemoryCache, "strongMemoryCache");
        CornerTreatment.throwNpeIfNull(weakMemoryCache, "weakMemoryCache");

        this.first = referenceCounter;
        this.second = strongMemoryCache;
        this.third = weakMemoryCache;
    }

    public BitmapTransformer(ImageLoader assetLoader, BitmapReferenceCounter strongCache, Logger weakCache)
    {
        type = 3;
        // Only the second argument is checked, under the label referenceCounter; the loader and
        // logger are stored unchecked.
        CornerTreatment.throwNpeIfNull(strongCache, "referenceCounter");
        this.first = assetLoader;
        this.second = strongCache;
        this.third = weakCache;
    }

    public BitmapTransformer(Object proxy, Method method, Object[] args)
    {
        type = 6;
        this.first = proxy;
        this.second = method;
        this.third = args;
    }

    /**
     * Field order matches the casts in transcode: pool in first, bitmap transcoder in second,
     * drawable transcoder in third.
     */
    public BitmapTransformer(BitmapPool bsp, ResourceTranscoder bitmapTransformation, ResourceTranscoder drawableTransformation)
    {
        type = 5;
        this.first = bsp;
        this.second = bitmapTransformation;
        this.third = drawableTransformation;
    }

    @Override
    public String toString()
    {
        // Only type 7 overrides the text: a frame printing ab and a spec printing 12x3 give
        // AB12X3; other types use Object's form.
        switch (type)
        {
            case 7:
                StringBuilder sb = new StringBuilder();
                sb.append(((Frame) this.second).toString()
                        .toUpperCase());
                sb.append(((SizeSpec) this.third).toString()
                        .toUpperCase());
                return sb.toString();
        }
        return super.toString();
    }
}
