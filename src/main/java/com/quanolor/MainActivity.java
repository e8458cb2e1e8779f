/*
 * Main screen for the shop page: during onCreate it puts a ShopFragment into fl_main, and it
 * closes itself when that fragment reports exit.
 */
package com.quanolor;

import android.view.View;

import com.qbafb.ibrarybasic.SpfUtils;
import com.quanolor.base.BaseActivity;
import com.quanolor.shop.ShopFragment;

/**
 * 主界面：承载商城页
 */
public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindView() {
        // The saved shop URL, or an empty string when none has been stored, passed to the fragment
        // as it is.
        String docking_shop_url = (String) SpfUtils.get(context, "docking_shop_url", "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main, ShopFragment.newInstance(docking_shop_url))
                .commit();
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected void onNetStatusChange(boolean netStatus) {
    }

    /**
     * Called by the hosted fragment; finishing ends the shop screen.
     */
    @Override
    public void onExit() {
        finish();
    }
}
