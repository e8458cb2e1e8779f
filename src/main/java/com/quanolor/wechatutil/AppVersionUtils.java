/*
 * Reports whether WeChat is installed, as a list holding its PackageInfo, or an empty list when
 * the lookup throws.
 */
package com.quanolor.wechatutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppVersionUtils {

    /**
     * type 1: 微信. 已安装时返回它的 PackageInfo, 否则返回空列表
     */
    public static List<PackageInfo> getAppInfo(Context context, int type) {
        List<PackageInfo> list = new ArrayList<>();
        try {
            // Any type other than 1 returns the empty list without a lookup.
            if (type == 1) {
                list.add(context.getPackageManager().getPackageInfo("com.tencent.mm", 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        return list;
    }
}
