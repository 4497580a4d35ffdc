package app.product;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ScrollEventAdapter;
import androidx.viewpager2.widget.ViewPager2;

import coil.memory.MemoryCache;

import bitmaps.BitmapTransformUtils;
import cache.CacheEntry;
import checks.NullChecks;
import convert.ResourceConverter;
import gif.DrawableCheck;
import holder.ValueHolder;
import keyer.MemoryCacheKeyer;
import memory.MemoryStore;
import memory.StrongValueCache;
import memory.WeakValueCache;
import options.DecodeSettings;
import pools.BoundedPool;
import pools.CacheBucket;
import protocol.Frame;
import recycling.BitmapStore;
import refcount.ReferenceCounter;
import spec.SizeSpec;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * What first, second and third hold depends on the constructor, which also sets type. get works
 * only on a type 4 instance and convert only on type 5, because both cast the fields. Either
 * method called on another kind fails with ClassCastException or NullPointerException.
 */
public class BitmapTransformer implements ResourceConverter<Drawable, byte[]>
{
    public static BitmapTransformer instance;

    /**
     * The singleton is type 0, whose third field is the HashMap<ProductType, DeviceProfile> that
     * serves as the profile registry.
     */
    public static BitmapTransformer getInstance()
    {
        if (instance==null)
        {
            synchronized (BitmapTransformer.class)
            {
                if (instance==null)
                {
                    instance = new BitmapTransformer(0);
                }
            }

        }
        return instance;
    }

    public Object first;
    public Object second;
    public Object third;
    public final int type;

    public BitmapTransformer(int type)
    {
        this.type = type;
        // Any value other than 1 or 8, including 0, takes the default branch. Type 8 leaves all
        // three fields null.
        switch (this.type)
        {
            default:
                first=BitmapTransformer.class.getSimpleName();
                third = new HashMap<ProductType, DeviceProfile>();
                break;
            case 1:
                first=new BoundedPool<>(256, 0);
                second=new BoundedPool<>(256, 0);
                third=new CacheBucket[32];
                break;
            case 8:
        }
    }

    /**
     * A null key returns null. The strong cache is checked before the weak one, and only a hit
     * retains the value's content.
     */
    public MemoryStore.CachedValue get(MemoryCache.Key key)
    {
        // Check the strong cache first, then the weak one.
        if (key == null) return null;

        MemoryStore.CachedValue value = ((StrongValueCache)second).get(key);
        if (value == null) value = ((WeakValueCache) third).get(key);
        if (value != null) ((ReferenceCounter)first).retain(value.getContent());
        return value;
    }

    @Override
    public ValueHolder<byte[]> convert(ValueHolder<Drawable> toTransform, DecodeSettings options)
    {
        Drawable value = toTransform.get();
        if (value instanceof BitmapDrawable)
        {
            ValueHolder<byte[]> bitmapResource = ((ResourceConverter)second).convert(
                    BitmapTransformUtils.wrap(((BitmapDrawable) value).getBitmap(), (BitmapStore)first),
                    options);
            return bitmapResource;
        } else if (value instanceof DrawableCheck)
        {
            // Animated drawables go to the drawable converter as they are.
            return ((ResourceConverter)third).convert(toTransform, options);
        }
        return null;
    }

    public BitmapTransformer(ViewPager2 context, ScrollEventAdapter product, final RecyclerView recyclerView)
    {
        type = 2;
        //vpPager, adapter, recyclerView
        this.first = context;
        this.second = product;
        this.third = recyclerView;

    }

    public BitmapTransformer(Frame ios, SizeSpec tab)
    {
        type = 7;
        this.second = ios;
        this.third = tab;
    }

    public BitmapTransformer(ReferenceCounter referenceCounter, StrongValueCache strongMemoryCache, WeakValueCache weakMemoryCache)
    {
        type = 4;
        // Each null argument throws, naming that argument.
        NullChecks.throwNpeIfNull(referenceCounter, "referenceCounter");
        NullChecks.throwNpeIfNull(strongMemoryCache, "strongMemoryCache");
        NullChecks.throwNpeIfNull(weakMemoryCache, "weakMemoryCache");

        this.first = referenceCounter;
        this.second = strongMemoryCache;
        this.third = weakMemoryCache;
    }

    public BitmapTransformer(MemoryCacheKeyer assetLoader, ReferenceCounter strongCache, CacheEntry weakCache)
    {
        type = 3;
        // Only strongCache is null-checked; assetLoader and weakCache may be null.
        NullChecks.throwNpeIfNull(strongCache, "referenceCounter");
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

    public BitmapTransformer(BitmapStore bsp, ResourceConverter bitmapTransformation, ResourceConverter drawableTransformation)
    {
        type = 5;
        this.first = bsp;
        this.second = bitmapTransformation;
        this.third = drawableTransformation;
    }

    @Override
    public String toString()
    {
        // Only type 7 has its own text: the frame, then the size, each upper-cased. Other types
        // use Object's toString.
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
