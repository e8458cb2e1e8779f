/*
 * Robolectric test used as a launcher. It starts the stub API server, stores a login, opens the
 * chosen activity and walks its view tree to print texts and web URLs. It asserts nothing.
 */
package com.quanolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/**
 * The start (not part of the test run): launches -Dstart.activity (default MainActivity) with the extras
 * -Dstart.extras=key=value,key=value for the logged-in user -Dstart.user (default wx1001) against the stub
 * API server, and prints what the screen (a tall one, so that lists show whole) shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The server starts first, so the api.host property points at it before the activity makes
        // any request.
        ApiServer server = TestSupport.startServer();
        TestSupport.login(System.getProperty("start.user", "wx1001"));
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                System.getProperty("start.activity", "com.quanolor.MainActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Example: "id=m1,tag=a=b" gives id→m1 and tag→"a=b", because the split keeps everything
        // after the first "=". The empty default yields one entry without "=", which is skipped.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Three seconds of real time, with the main looper drained, so network answers land before
        // printing.
        TestSupport.idleFor(3000);
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, because this return comes before the
        // recursion into children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
