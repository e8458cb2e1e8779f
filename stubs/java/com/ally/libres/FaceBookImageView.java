// Stand-in for the maker's resource library FaceBookImageView: an ImageView that loads a url through Glide.
package com.ally.libres;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FaceBookImageView extends ImageView {
    public FaceBookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
