// Stand-in for the maker's basic library ThemeUtils: paints views in the theme colour (R.color.theme_color).
package com.qbafb.ibrarybasic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeUtils {
    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_color);
    }

    public static void setThemeColor(Context context, ImageView view) {
        view.setColorFilter(getThemeColor(context));
    }

    public static void setThemeColor(Context context, ImageView view, String colour) {
        view.setColorFilter(Color.parseColor(colour));
    }

    public static void setThemeColor(Context context, TextView view) {
        view.setTextColor(getThemeColor(context));
    }

    public static void setThemeColorWithShape(Context context, View view) {
        setThemeColorWithShape(context, view, 20);
    }

    public static void setThemeColorWithShape(Context context, View view, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getThemeColor(context));
        shape.setCornerRadius(DensityUtil.dip2px(context, radius));
        view.setBackground(shape);
    }
}
