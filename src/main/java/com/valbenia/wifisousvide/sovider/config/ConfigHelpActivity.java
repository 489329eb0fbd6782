/*
 * Shows a general FAQ image in a zoomable WebView and offers two ways on, EZ help or AP help, both
 * of which open AddDeviceHelpActivity. The content layout is made visible only once the image page
 * has finished loading. Each choice forwards homeId, adds mode "AP" only for the AP choice, and
 * finishes this screen, so pressing back on the help screen skips it.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;

public class ConfigHelpActivity extends BaseActivity {

    private WebView helpWebview;
    private TextView apText, ezText;
    private RelativeLayout contentLayout;
    /**
     * Defaults to 0 when no extra was sent; here it is only forwarded.
     */
    private long homeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_help);
        initViews();
    }

    private void initViews() {
        homeId = getIntent().getLongExtra("homeId", 0L);
        contentLayout = findViewById(R.id.help_content);
        helpWebview = findViewById(R.id.config_device_help_image);
        ezText = findViewById(R.id.config_help_ez);
        apText = findViewById(R.id.config_help_ap);
        helpWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the content only once the image has loaded.
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        helpWebview.setDrawingCacheEnabled(false);
        helpWebview.getSettings().setSupportZoom(true);
        helpWebview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        helpWebview.getSettings().setDisplayZoomControls(false);
        helpWebview.getSettings().setUseWideViewPort(true);
        helpWebview.setBackgroundColor(Color.TRANSPARENT);
        helpWebview.getSettings().setLoadWithOverviewMode(true);
        // The same android_res scheme loads the FAQ image from the app's packaged mipmap
        // resources.
        helpWebview.loadUrl("file:///android_res/mipmap/device_faq.png");
        ezText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "mode" extra means EZ help. The homeId goes on, as the help screen passes it
                // to EnterWifiActivity.
                Intent intent = new Intent(ConfigHelpActivity.this, AddDeviceHelpActivity.class);
                intent.putExtra("homeId", homeId);
                startActivity(intent);
                finish();
            }
        });
        apText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfigHelpActivity.this, AddDeviceHelpActivity.class);
                // With mode "AP", the help screen shows its AP title, image and label, and passes
                // AP mode on to EnterWifiActivity.
                intent.putExtra("mode", "AP");
                intent.putExtra("homeId", homeId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Finishing returns to the screen below in the back stack.
     */
    public void goBack(View view) {
        finish();
    }
}
