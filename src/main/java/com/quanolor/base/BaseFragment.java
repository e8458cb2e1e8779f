/*
 * Base fragment that stores the context and the saved wx_user_id on attach and inflates the layout
 * from getLayoutId. Once the view exists, it runs initView, initData and bindView in that order.
 * Clicks on views that use this fragment as their listener are forwarded to widgetClick.
 */
package com.quanolor.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qbafb.ibrarybasic.SpfUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context context;

    protected String wx_user_id;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Empty string when no id has been saved.
        wx_user_id = (String) SpfUtils.get(context, "wx_user_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        bindView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bindView();

    protected abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected <T extends View> T findViewWithId(int id) {
        // Searches the view stored by onCreateView, so it can only be used from initView onward.
        return rootView.findViewById(id);
    }

    protected Activity getAttachActivity() {
        return getActivity();
    }

    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        // Requests through the given fragment, so the result arrives at that fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, requestCode);
    }
}
