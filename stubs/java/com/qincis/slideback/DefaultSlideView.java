// Stand-in for the slideback library's DefaultSlideView: a translucent strip shown while dragging back.
package com.qincis.slideback;

import android.content.Context;
import android.view.View;

public class DefaultSlideView extends View {
    public DefaultSlideView(Context context) {
        super(context);
        setBackgroundColor(0x33000000);
    }
}
