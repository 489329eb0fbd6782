/*
 * Asks the user to join the device's hotspot, opens the system Wi-Fi settings, and on return hands
 * over to WifiConfigActivity in AP mode. The homeId, wifiId, pwd and token extras received at
 * start are forwarded unchanged. The isSetting flag links the two steps.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;

public class ApConfigNoticeActivity extends BaseActivity {

    private long homeId;
    private String wifiId, pwd, token;
    private TextView cancelText, connectText;
    /**
     * False on the first onResume after creation, so the hand-over happens only after the user has
     * been sent to settings.
     */
    private boolean isSetting = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_notice);
        homeId = getIntent().getLongExtra("homeId", 0L);
        wifiId = getIntent().getStringExtra("wifiId");
        pwd = getIntent().getStringExtra("pwd");
        token = getIntent().getStringExtra("token");
        cancelText = findViewById(R.id.config_hotspot_cancel);
        connectText = findViewById(R.id.hotspot_connect_now);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        connectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSetting = true;
                // This activity pauses while settings is open; coming back triggers onResume,
                // which now sees isSetting set.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSetting) {
            Intent intent = new Intent(ApConfigNoticeActivity.this, WifiConfigActivity.class);
            intent.putExtra("homeId", homeId);
            intent.putExtra("wifiId", wifiId);
            intent.putExtra("pwd", pwd);
            intent.putExtra("token", token);
            intent.putExtra("mode", "AP");
            startActivity(intent);
            // Finishing drops this notice from the back stack, so pressing back on the config
            // screen skips it.
            finish();
        }
    }
}
