// Stand-in for the image picker library's PermissionUtils: whether a permission was refused for good.
package com.imgp.imagepickerlibrary.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class PermissionUtils {
    public static boolean isRejected(Activity activity, String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isRejected(Fragment fragment, String permission) {
        return !fragment.shouldShowRequestPermissionRationale(permission);
    }
}
