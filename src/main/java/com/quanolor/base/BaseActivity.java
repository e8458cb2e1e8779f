/*
 * Base activity that fixes the setup order and watches connectivity. onCreate stores the context
 * and the saved wx_user_id and sets the layout from getLayoutId. It then calls initView, initData,
 * initAdapter and bindView in that order, and only then registers the network receiver, which
 * onDestroy unregisters. View clicks routed through onClick reach widgetClick, and connectivity
 * broadcasts reach onNetStatusChange.
 */
package com.quanolor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.qbafb.ibrarybasic.SpfUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;

    /**
     * Read from preferences in onCreate; it is an empty string when nothing is saved.
     */
    protected String wx_user_id;

    //网络状态变化
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The broadcast's extras are ignored: the current active network decides, and no
            // active network counts as offline.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            onNetStatusChange(info != null && info.isConnected());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        wx_user_id = (String) SpfUtils.get(this, "wx_user_id", "");
        // The layout must be set first, because initView and subclasses look views up by id.
        setContentView(getLayoutId());
        initView();
        initData();
        initAdapter();
        bindView();
        // Registered after bindView, so status callbacks only reach an activity whose views are
        // already set up.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initAdapter() {
    }

    protected abstract void bindView();

    protected abstract void widgetClick(View v);

    protected abstract void onNetStatusChange(boolean netStatus);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
