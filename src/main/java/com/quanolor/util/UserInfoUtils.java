/*
 * Writes an empty string over four user-info keys through SpfUtils; every other stored key is left
 * as it is.
 */
package com.quanolor.util;

import android.content.Context;

import com.qbafb.ibrarybasic.SpfUtils;

public class UserInfoUtils {

    // removes the stored user info (logout)
    public static void onCleanUserInfo(Context context) {
        for (String key : new String[]{"wx_user_id", "user_nickname", "headimgurl", "wef_login_info"}) {
            SpfUtils.put(context, key, "");
        }
    }
}
