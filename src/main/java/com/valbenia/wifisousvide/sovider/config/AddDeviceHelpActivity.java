/*
 * Shows a zoomable help illustration for the EZ or AP add-device flow, with a title and confirm
 * label that match that flow, then leads on to the Wi-Fi entry screen. initViews reads homeId and
 * mode, sets up a WebView to display an image bundled in the app's resources, and shows the
 * content layout once the page has loaded. The same test, "AP" versus anything else, picks both
 * the content shown and the extras sent on confirm. The WebView is destroyed in onDestroy.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;

public class AddDeviceHelpActivity extends BaseActivity {

    private WebView helpWebview;
    private RelativeLayout confirmLayout;
    private String mode;
    private TextView titleText, confirmText;

    private LinearLayout contentLayout;
    private long homeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_help);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helpWebview.destroy();
    }

    private void initViews() {
        homeId = getIntent().getLongExtra("homeId", 0L);
        mode = getIntent().getStringExtra("mode");
        contentLayout = findViewById(R.id.help_content);
        titleText = findViewById(R.id.add_help_title);
        helpWebview = findViewById(R.id.add_device_help_image);
        confirmText = findViewById(R.id.device_confirm);
        confirmLayout = findViewById(R.id.add_device_confirm);
        // The content layout becomes visible only in onPageFinished, after the image has loaded.
        helpWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        helpWebview.setDrawingCacheEnabled(false);
        helpWebview.getSettings().setSupportZoom(true);
        helpWebview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        // Built-in zoom stays active for pinch gestures, but the on-screen zoom buttons are
        // hidden.
        helpWebview.getSettings().setDisplayZoomControls(false);
        // Together with overview mode, set below, a wide viewport makes the image start zoomed out
        // to fit the screen width.
        helpWebview.getSettings().setUseWideViewPort(true);
        // A transparent background lets the layout's own background show around the image.
        helpWebview.setBackgroundColor(Color.TRANSPARENT);
        helpWebview.getSettings().setLoadWithOverviewMode(true);
        if (mode != null && mode.equals("AP")) {
            titleText.setText(getString(R.string.add_device_ap_help_title));
            helpWebview.loadUrl("file:///android_res/mipmap/help_ap.png");
            confirmText.setText(getString(R.string.add_device_ap_confirm));
        } else {
            titleText.setText(getString(R.string.add_device_ez_help_title));
            helpWebview.loadUrl("file:///android_res/mipmap/help_ez.png");
            confirmText.setText(getString(R.string.add_device_ez_confirm));
        }
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode is tested again at click time; it is set once in initViews and never
                // changed afterwards.
                if (mode != null && mode.equals("AP")) {
                    Intent intent = new Intent(AddDeviceHelpActivity.this, EnterWifiActivity.class);
                    intent.putExtra("mode", "AP");
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddDeviceHelpActivity.this, EnterWifiActivity.class);
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }
            }
        });
    }

    public void goBack(View view) {
        finish();
    }
}
