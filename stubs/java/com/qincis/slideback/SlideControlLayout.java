// Stand-in for the slideback library's SlideControlLayout: an overlay that takes touches starting within 20dp of
// the left edge, widens the slide view while dragging, and calls OnBackListener.slideBack() after 60dp to the right.
package com.qincis.slideback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideControlLayout extends FrameLayout {
    private final View slideView;
    private final float density;
    private OnBackListener listener;
    private float downX;

    public SlideControlLayout(Context context, View slideView) {
        super(context);
        this.slideView = slideView;
        density = context.getResources().getDisplayMetrics().density;
        if (slideView != null) addView(slideView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setOnBackListener(OnBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return downX <= 20 * density;
            case MotionEvent.ACTION_MOVE:
                setSlideWidth((int) Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
                setSlideWidth(0);
                if (dx >= 60 * density && listener != null) listener.slideBack();
                return true;
            default:
                setSlideWidth(0);
                return true;
        }
    }

    private void setSlideWidth(int width) {
        if (slideView == null) return;
        slideView.getLayoutParams().width = width;
        slideView.requestLayout();
    }

    public interface OnBackListener {
        void slideBack();
    }
}
