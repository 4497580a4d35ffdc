package g5;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** 着色滤镜工具类。 */
public final class TintFilters {

    /**
     * 创建用于着色的 {@link PorterDuffColorFilter}。
     *
     * @param drawable 目标 {@link Drawable}，用于获取当前状态。
     * @param tintList 着色颜色状态列表。
     * @param mode 着色模式。
     * @return 构造好的颜色滤镜；若着色信息缺失则返回 {@code null}。
     */
    public static PorterDuffColorFilter createColorFilter(
            Drawable drawable,
            ColorStateList tintList,
            PorterDuff.Mode mode) {
        // Without both a tint list and a mode there is nothing to apply, so null is returned.
        if (tintList == null || mode == null) {
            return null;
        }
        // Falls back to transparent when the tint list has no color for the drawable's current
        // state. The drawable must not be null.
        int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, mode);
    }
}
