/*
 * Collects the network name and password, asks the Tuya activator for a token tied to the home,
 * and only on success opens the next pairing screen. That screen receives every value it needs as
 * extras. The field values are read when the button is clicked, before the request, so edits made
 * while it runs are not sent. A failed request shows the SDK's message and stays on this screen.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaTokenCallback;

/**
 * Takes the Wi-Fi name and password, gets a pairing token for the home and goes on: AP mode to the
 * hotspot notice, EZ mode straight to pairing.
 */
public class EnterWifiActivity extends BaseActivity {

    private long homeId;
    private String mode;
    private EditText ssidText, pwdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_wifi);
        homeId = getIntent().getLongExtra("homeId", 0L);
        // Null when the caller sent no mode, which counts as EZ below.
        mode = getIntent().getStringExtra("mode");
        ssidText = findViewById(R.id.et_wifi_ssid);
        pwdText = findViewById(R.id.et_wifi_pwd);
        findViewById(R.id.tv_wifi_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToken();
            }
        });
    }

    private void getToken() {
        final String wifiId = ssidText.getText().toString();
        final String pwd = pwdText.getText().toString();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaTokenCallback() {
            @Override
            public void onSuccess(String token) {
                // Null-checked so an intent without any mode goes the EZ way instead of throwing.
                boolean isAp = mode != null && mode.equals("AP");
                Intent intent = new Intent(EnterWifiActivity.this, isAp ? ApConfigNoticeActivity.class : WifiConfigActivity.class);
                intent.putExtra("homeId", homeId);
                intent.putExtra("wifiId", wifiId);
                intent.putExtra("pwd", pwd);
                intent.putExtra("token", token);
                // WifiConfigActivity needs a mode; any value but "AP" pairs in EZ mode.
                intent.putExtra("mode", isAp ? "AP" : "EZ");
                startActivity(intent);
            }

            @Override
            public void onFailure(String code, String error) {
                Toast.makeText(EnterWifiActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
