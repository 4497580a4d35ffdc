package ui;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * 利用GradientDrawable来生成带有圆角半径的drawable
     *
     * @param radius  圆角半径
     * @param bgColor 背景色
     * @return drawable
     */
    public static GradientDrawable createRoundedDrawable(int radius, int bgColor) {
        // A new drawable is built on every call; setCornerRadius takes the radius in pixels, not
        // dp.
        GradientDrawable drawable = new GradientDrawable();
        //设置圆角半径
        drawable.setCornerRadius(radius);
        //设置背景色
        drawable.setColor(bgColor);
        //设置渐变方式为径向渐变
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        return drawable;
    }
}
