package com.valbenia.wifisousvide.base.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbenia.wifisousvide.base.base.utils.ActivityManager;

/**
 * Base of every screen. Each one is kept in ActivityManager while it lives, so that a flow can
 * close all screens but one.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getAppManager().removeActivity(this);
    }
}
