// Stand-in for ShareSDK's entry point: hands out platforms and remembers the last share (tests read it).
package cn.sharesdk.framework;

public class ShareSDK {
    private static Platform.ShareParams lastShared;
    private static String lastPlatform;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    static void record(String platform, Platform.ShareParams params) {
        lastPlatform = platform;
        lastShared = params;
    }

    public static Platform.ShareParams lastShared() {
        return lastShared;
    }

    public static String lastPlatform() {
        return lastPlatform;
    }
}
