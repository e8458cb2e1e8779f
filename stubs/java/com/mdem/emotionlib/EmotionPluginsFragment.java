// Stand-in for the emotion library's EmotionPluginsFragment: a row of emotion names and a delete key for the host.
package com.mdem.emotionlib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdem.emotionlib.util.SpanStringUtils;

public class EmotionPluginsFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    public static EmotionPluginsFragment newInstance() {
        return new EmotionPluginsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        for (final String name : SpanStringUtils.EMOTIONS.keySet()) {
            addKey(row, name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.setSelection(name, 0);
                }
            });
        }
        addKey(row, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.dispatchKeyEvent();
            }
        });
        return row;
    }

    private void addKey(LinearLayout row, String text, View.OnClickListener click) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setPadding(24, 24, 24, 24);
        key.setOnClickListener(click);
        row.addView(key);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void setSelection(String emotionName, int emotion_map_type);

        void dispatchKeyEvent();
    }
}
