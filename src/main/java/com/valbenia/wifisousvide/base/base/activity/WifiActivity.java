/*
 * Shows the devices of one home as rows and starts the screens that act on them. onCreate reads
 * the home id and wires the add button, which passes that id on to AddDeviceActivity. onResume
 * then fetches the home's details from the Tuya SDK and rebuilds the list from scratch. Each row
 * keeps its own DeviceBean, so the presets button reads dp 108 at the moment of the click, and the
 * settings button passes only the device id.
 */
package com.valbenia.wifisousvide.base.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.sovider.activity.SousVidePresetActivity;
import com.valbenia.wifisousvide.sovider.activity.SousVideSetActivity;
import com.valbenia.wifisousvide.sovider.config.AddDeviceActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Home screen: lists the home's devices, each opening its presets and its settings, and adds a
 * device.
 */
public class WifiActivity extends BaseActivity {

    /**
     * Read once in onCreate and reused by both the add button and each onResume fetch.
     */
    private long homeId;
    private LinearLayout deviceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        // A missing extra gives 0, as on the other screens.
        homeId = getIntent().getLongExtra("homeId", 0L);
        deviceLayout = findViewById(R.id.ll_device_list);
        findViewById(R.id.tv_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiActivity.this, AddDeviceActivity.class);
                intent.putExtra("homeId", homeId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on every return, so a device paired meanwhile shows.
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                // Cleared first because this callback runs on every resume; without it each return
                // would append a second copy of every row.
                deviceLayout.removeAllViews();
                for (DeviceBean deviceBean : homeBean.getDeviceList()) {
                    addDevice(deviceBean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // On failure the current rows stay as they were and only the SDK's message is
                // shown.
                Toast.makeText(WifiActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addDevice(final DeviceBean deviceBean) {
        // Inflated against the list so the row's layout params apply, but not attached yet;
        // addView at the end attaches it.
        View item = getLayoutInflater().inflate(R.layout.item_device, deviceLayout, false);
        ((TextView) item.findViewById(R.id.tv_device_name)).setText(deviceBean.getName());
        item.findViewById(R.id.tv_device_presets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiActivity.this, SousVidePresetActivity.class);
                intent.putExtra("devId", deviceBean.getDevId());
                // dp 108 true means the device shows Celsius.
                intent.putExtra("unit", Boolean.valueOf(deviceBean.getDps().get("108") + "") ? "\u2103" : "\u2109");
                startActivity(intent);
            }
        });
        item.findViewById(R.id.tv_device_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiActivity.this, SousVideSetActivity.class);
                intent.putExtra("devId", deviceBean.getDevId());
                startActivity(intent);
            }
        });
        deviceLayout.addView(item);
    }
}
