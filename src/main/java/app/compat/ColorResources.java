/*
 * Resolves color state lists and drawables by resource ID. On API 23 and above, getColorStateList
 * defers to Context. Below that, it first checks a per-Context cache, then inflates the XML
 * itself, and if that gives nothing it tries a second cache keyed by the Resources and Theme pair
 * before the framework's plain lookup. Each cache entry keeps the Configuration in effect when it
 * was created, and a lookup that finds a different configuration drops the entry. The per-Context
 * map holds its keys weakly, so cached lists do not keep a Context reachable.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorResources {

  /**
   * One TypedValue per thread, reused by value lookups so they don't allocate each time; each
   * getValue call overwrites it.
   */
  public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal();
  public static final WeakHashMap<Context, SparseArray<ColorCacheEntry>> colorCache
      = new WeakHashMap(0); //创建一个Context弱引用集合 用来个颜色生成颜色列表保持映射关系
  /**
   * Guards colorCache; getCachedColorStateList does not lock, so its caller must hold this lock.
   */
  public static final Object cacheLock = new Object(); //锁对象
  /**
   * Below API 23: inflated lists per Resources and Theme, guarded by itself.
   */
  public static final HashMap<Pair<Resources, Resources.Theme>, SparseArray<ColorCacheEntry>> themedCache = new HashMap<>(0);


  @NonNull
  public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
    // Delegates to the AppCompat ResourceManagerInternal singleton.
    return ResourceManagerInternal.get().getDrawable(context, resId);
  }

  @NonNull
  public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
    if (Build.VERSION.SDK_INT >= 23) { //假如安卓版本在23以上
      return context.getColorStateList(resId); //返回获取根据color生成的颜色列表 根据ResourceID获取颜色列表
    }

    // The lock is released before inflating, so two threads can both miss the cache and each
    // inflate the same ID.
    synchronized (cacheLock) {
      ColorStateList csl = getCachedColorStateList(context, resId); //获取缓存过后的ColorStateList
      if (csl != null) {
        return csl; //假如有缓存是用就直接返回
      }
    }
    // This returns null when the resource is a plain color int or when XML inflation fails, and
    // only then does the themed path below run.
    ColorStateList colorStateList = inflateColorStateList(context, resId);
    if (colorStateList != null) {
      addColorStateListToCache(context, resId, colorStateList); //加入资源缓存
      return colorStateList; //返回colorStateList
    }

    // 交给框架处理 按Resources和Theme缓存
    Resources resources = context.getResources();
    Resources.Theme theme = context.getTheme();
    ColorStateList list = null;
    if (Build.VERSION.SDK_INT >= 23) {
      list = resources.getColorStateList(resId, theme);
    } else {
      // Because the key pairs Resources with Theme, the same ID under another theme gets its own
      // entry.
      Pair<Resources, Resources.Theme> key = new Pair<>(resources, theme);
      ColorStateList cached = null;
      synchronized (themedCache) {
        SparseArray<ColorCacheEntry> entries = themedCache.get(key);
        if (entries != null && entries.size() > 0) {
          ColorCacheEntry entry = entries.get(resId);
          if (entry != null) {
            // A configuration change such as rotation or a locale switch makes the stored list
            // stale, so it is removed and resolved again below.
            if (entry.configuration.equals(resources.getConfiguration())) {
              cached = entry.colorStateList;
            } else {
              entries.remove(resId);
            }
          }
        }
      }
      if (cached != null) {
        list = cached;
      } else {
        TypedValue value = tempValue.get();
        if (value == null) {
          value = new TypedValue();
          tempValue.set(value);
        }
        // Passing true resolves references, so an ID that aliases another resource yields the
        // final value's type.
        resources.getValue(resId, value, true);
        // Only resources that are not color ints are parsed as XML; a color int leaves list null
        // and falls through to the uncached lookup at the end.
        if (!(value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
          XmlResourceParser xmlParser = resources.getXml(resId);
          try {
            list = ColorStateListInflaterCompat.createFromXml(resources, xmlParser, theme);
          } catch (Exception e) {
            Log.e("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
          } finally {
            // The parser is closed in finally whether or not inflation throws.
            xmlParser.close();
          }
        }
        if (list != null) {
          synchronized (themedCache) {
            SparseArray<ColorCacheEntry> entries = themedCache.get(key);
            if (entries == null) {
              entries = new SparseArray<>();
              themedCache.put(key, entries);
            }
            // The Configuration comes from key.first, the same Resources whose configuration is
            // compared on lookup.
            entries.append(resId, new ColorCacheEntry(list, key.first.getConfiguration()));
          }
        } else {
          // This fallback resolves without a theme, and its result is not stored in either cache.
          list = resources.getColorStateList(resId);
        }
      }
    }
    return list;
  }

  /**
   * The caller must hold cacheLock, because neither WeakHashMap nor SparseArray is synchronized.
   */
  private static ColorStateList getCachedColorStateList(Context context, int resId) {
    SparseArray<ColorCacheEntry> entries = colorCache.get(context); //把颜色保持一份记录 弱引用不会阻止GC回收 当context没有被使用时 保持内存是被回收的
    if (entries != null && entries.size() > 0) { //如果记录为非空且长度大于0
      ColorCacheEntry entry = entries.get(resId); //通过resid 获取记录 通过id获取颜色资源
      if (entry != null) {
        // 不为空的话 检查配置是否相同
        if (entry.configuration.equals(context.getResources().getConfiguration())) { //取得获取颜色资源的配置 假如缓存有
          return entry.colorStateList; //返回ColorStateList
        } else {
          entries.remove(resId); //否则移除状态列表中指定资源Id
        }
      }
    }
    return null; //返回空
  }

  private static void addColorStateListToCache(@NonNull Context context, @ColorRes int resId,
      @NonNull ColorStateList value) {
    synchronized (cacheLock) { //增加颜色sparseArray缓存
      SparseArray<ColorCacheEntry> entries = colorCache.get(context); //从颜色缓存中根据context获取
      if (entries == null) { //假如颜色缓存列表为空
        entries = new SparseArray<>(); //创建一个新的颜色列表
        colorCache.put(context, entries); //把context和新的颜色列表 创建一个映射
      }
      // Each entry is keyed by resId and stores the Configuration current when the list was made,
      // which later lookups compare against.
      entries.append(resId, new ColorCacheEntry(value, context.getResources().getConfiguration())); //把配置和颜色加入SparseArray
    }
  }

  @Nullable
  private static ColorStateList inflateColorStateList(Context context, int resId) {
    // A color int needs no XML, so null tells the caller to leave this ID to the framework.
    if (isColorInt(context, resId)) {
      return null; //假如是颜色类型则返回null
    }
    final Resources r = context.getResources(); //获取上下文的资源
    final XmlResourceParser xmlParser = r.getXml(resId); //获取xml资源
    try {
      return ColorStateListInflaterCompat.createFromXml(r, xmlParser, context.getTheme());//创建具有主题的context的xml对象
    } catch (Exception e) {
      Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
    } finally {
      xmlParser.close();
    }
    return null;
  }

  private static boolean isColorInt(@NonNull Context context, @ColorRes int resId) {
    Resources resources = context.getResources(); //获取上下文资源
    TypedValue value = tempValue.get();
    if (value == null) {
      value = new TypedValue();
      tempValue.set(value);
    }
    resources.getValue(resId, value, true);
    // The range from TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT covers the #argb, #rgb, #aarrggbb
    // and #rrggbb color literal forms.
    return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
        && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
  }


  /**
   * Pairs a cached list with the Configuration it was resolved under; lookups compare that
   * Configuration with equals against the current one.
   */
  public static class ColorCacheEntry {

    public final ColorStateList colorStateList;
    public final Configuration configuration;

    public ColorCacheEntry(@NonNull ColorStateList colorStateList,
        @NonNull Configuration configuration) {
      this.colorStateList = colorStateList;
      this.configuration = configuration;
    }
  }
}
