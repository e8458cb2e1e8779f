// Stand-in for the slideback library's builder: puts a SlideControlLayout over an activity.
package com.qincis.slideback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SlideBack {
    private View slideView;
    private SlideControlLayout layout;

    public static SlideBack create() {
        return new SlideBack();
    }

    public SlideBack slideView(View slideView) {
        this.slideView = slideView;
        return this;
    }

    public SlideBack attachToActivity(Activity activity) {
        layout = new SlideControlLayout(activity, slideView);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void setOnBackListener(SlideControlLayout.OnBackListener listener) {
        layout.setOnBackListener(listener);
    }
}
