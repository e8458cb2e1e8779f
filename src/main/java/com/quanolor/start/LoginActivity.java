/*
 * Activity that only inflates activity_login when created; it keeps no state and handles no input
 * itself.
 */
package com.quanolor.start;

import android.app.Activity;
import android.os.Bundle;

import com.quanolor.R;

/**
 * 登录界面（退出登录后到达这里）
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
