// Stand-in for JPush's JPushInterface: keeps and logs the alias and whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    static String alias;
    static boolean stopped;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i("JPush", "setAlias " + sequence + " '" + alias + "'");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.i("JPush", "stopPush");
    }
}
