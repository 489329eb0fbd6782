/*
 * Shows the first add-device screen in one of two variants chosen by the "mode" extra: "AP" gives
 * the hotspot variant, and any other value, or no extra, gives the EZ variant. initViews reads the
 * extras, fills in the notice, help link, confirm label and illustration for that variant, then
 * wires the click listeners. Each listener starts the next screen (help, Wi-Fi entry, or this
 * activity again in AP mode), forwarding homeId and adding mode "AP" only on the AP path. None of
 * the listeners finish this activity, so pressing back returns here.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;

public class AddDeviceActivity extends BaseActivity {

    private ImageView noticeImage;
    private TextView noticeText, helpText, confirmText;
    private TextView goApText;
    private RelativeLayout confirmLayout;

    /**
     * Defaults to 0 when the caller sent no homeId; here it is only passed on to the next screens.
     */
    private long homeId;
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initViews();
    }

    public void initViews() {
        homeId = getIntent().getLongExtra("homeId", 0L);
        mode = getIntent().getStringExtra("mode");
        goApText = findViewById(R.id.goAp);
        noticeText = findViewById(R.id.add_device_notice);
        noticeImage = findViewById(R.id.notice_image);
        helpText = findViewById(R.id.device_help);
        confirmText = findViewById(R.id.device_confirm);
        confirmLayout = findViewById(R.id.add_device_confirm);
        // setFlags replaces the whole flag set, so anti-aliasing is switched back on in the next
        // line after underlining the help text.
        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpText.getPaint().setAntiAlias(true);//抗锯齿
        // The null check comes first, so a missing extra falls into the EZ branch instead of
        // throwing.
        if (mode != null && mode.equals("AP")) {
            // The link that switches to AP mode is hidden because this is already the AP variant.
            goApText.setVisibility(View.GONE);
            noticeText.setText(getString(R.string.add_device_ap_notice));
            helpText.setText(getString(R.string.add_device_ap_help));
            confirmText.setText(getString(R.string.add_device_ap_confirm));
            Glide.with(this).load(R.mipmap.config_adddevice_ap).into(noticeImage);
            helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceHelpActivity.class);
                    intent.putExtra("mode", "AP");
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            });
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeviceActivity.this, EnterWifiActivity.class);
                    intent.putExtra("mode", "AP");
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            });
        } else {
            goApText.setVisibility(View.VISIBLE);
            noticeText.setText(getString(R.string.add_device_ez_notice));
            helpText.setText(getString(R.string.add_device_ez_help));
            confirmText.setText(getString(R.string.add_device_ez_confirm));
            Glide.with(this).load(R.mipmap.config_adddevice_ez).into(noticeImage);
            goApText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a second copy of this activity in AP mode on top of the current one,
                    // leaving the EZ copy underneath in the back stack.
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceActivity.class);
                    intent.putExtra("mode", "AP");
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            });
            helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeviceActivity.this, AddDeviceHelpActivity.class);
                    // No mode extra is sent, so the help screen takes its EZ branch.
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            });
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeviceActivity.this, EnterWifiActivity.class);
                    // Unlike the AP branch, no mode is put on this intent.
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Takes a View so it matches a click-handler signature; finishing returns to whatever activity
     * lies below in the back stack.
     */
    public void goBack(View view) {
        finish();
    }
}
