// Stand-in for the maker's basic library SpfUtils: values in SharedPreferences "spf", typed by the default / stored value.
package com.qbafb.ibrarybasic;

import android.content.Context;
import android.content.SharedPreferences;

public class SpfUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("spf", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        return sp.getString(key, (String) def);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }
}
