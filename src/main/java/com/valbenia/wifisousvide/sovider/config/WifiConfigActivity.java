/*
 * Pairs a device with Wi-Fi through the Tuya SDK in AP or EZ mode, using the home id, SSID,
 * password, token and mode from the launching Intent, and shows the progress on a round progress
 * view. The activity is its own activator listener: onStep and onActiveSuccess mark step icons and
 * swap the running countdown for a shorter, faster one. Whenever a countdown ends,
 * MyCountDownTimer.onFinish decides whether to open the home screen, start another long wait, or
 * show the timeout dialog. All timers share the progress field, so a new timer carries on from
 * where the bar is. onDestroy cancels the timer and stops the activator.
 */
package com.valbenia.wifisousvide.sovider.config;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;
import com.valbenia.wifisousvide.base.base.activity.WifiActivity;
import com.valbenia.wifisousvide.base.base.utils.ActivityManager;
import com.valbenia.wifisousvide.base.base.widget.ApConfigRoundProgressView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * 描述  通过涂鸦sdk配网的Activity
 */
public class WifiConfigActivity extends BaseActivity implements ITuyaSmartActivatorListener {

    private ITuyaActivator mTuyaActivator;
    private DeviceBean device;
    /**
     * Set by the listener callbacks and read only in MyCountDownTimer.onFinish to pick the next
     * action.
     */
    private boolean isStep1, isStep2, isStep3;
    private long homeId;
    private String wifiId;
    private String pwd;
    private TextView cancelText;
    private ImageView imageStep1;
    private ImageView imageStep2;
    private ImageView imageStep3;
    private ApConfigRoundProgressView progressBar;
    private MyCountDownTimer countDownTimer;
    /**
     * Progress in tenths of a percent: the bar gets progress / 10, so 10 shows 1.0, and a tick
     * that takes it past 1000 ends the countdown early.
     */
    private int progress = 10;
    private String token;
    private String mode;//配网方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        // Defaults to 0 when the extra is absent.
        homeId = getIntent().getLongExtra("homeId", 0);
        wifiId = getIntent().getStringExtra("wifiId");
        pwd = getIntent().getStringExtra("pwd");
        token = getIntent().getStringExtra("token");
        mode = getIntent().getStringExtra("mode");

        cancelText = findViewById(R.id.config_wifi_cancel);
        progressBar = findViewById(R.id.iv_config_progress);
        progressBar.setStartColor(Color.parseColor("#2163AF"));
        progressBar.setEndColor(Color.parseColor("#2163AF"));
        imageStep1 = findViewById(R.id.config_status_step1);
        imageStep2 = findViewById(R.id.config_status_step2);
        imageStep3 = findViewById(R.id.config_status_step3);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfigDialog();
            }
        });

        // First long wait of 100 seconds at 100 ms ticks; each tick adds 1, so about 1000 ticks
        // carry progress from 10 past 1000.
        countDownTimer = new MyCountDownTimer(100 * 1000, 100);
        countDownTimer.start();

        isStep1 = false;
        isStep2 = false;
        isStep3 = false;

        // mode must be non-null here, since equals is called on it; any value other than "AP" runs
        // EZ pairing.
        if (mode.equals("AP")) {
            configAP(wifiId, pwd, token);
        } else {
            configEZ(wifiId, pwd, token);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending onFinish from opening screens or dialogs after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
        }
    }

    private void configEZ(String ssid, String password, String token) {

        // The activator is kept in a field so onDestroy and the timeout path can stop it; the
        // listener is this activity.
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(this)
                .setPassword(password)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(100)
                .setToken(token)
                .setListener(this));

        mTuyaActivator.start();
    }

    /**
     * Same setup as configEZ, with the TY_AP model.
     */
    private void configAP(String ssid, String password, String token) {
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(this)
                .setPassword(password)
                .setActivatorModel(ActivatorModelEnum.TY_AP)
                .setTimeOut(100L)
                .setToken(token)
                .setListener(this));

        mTuyaActivator.start();
    }

    @Override
    public void onError(String code, String error) {
        // Only a toast; the countdown keeps running, so the outcome is still decided by onFinish.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActiveSuccess(DeviceBean deviceBean) {
        device = deviceBean;

        imageStep3.setImageResource(R.mipmap.config_add_device_ok_tip);
        isStep3 = true;
        countDownTimer.cancel();
        // 5 seconds at 50 ms ticks, 10 per tick: from 300, about 71 ticks reach 1010, and onTick
        // then calls onFinish early, which sees isStep3.
        countDownTimer  = new MyCountDownTimer(5000, 50);
        countDownTimer.start();
    }

    @Override
    public void onStep(String step, Object data) {
        if (step.equals("device_find")) {
            imageStep1.setImageResource(R.mipmap.config_add_device_ok_tip);
            isStep1 = true;
            // Speeds the bar up only while it shows under 70%: 1 second at 50 ms adds about 20 ×
            // 10 = 200, e.g. 300 to 500; this short timer then ends without isStep3, so onFinish
            // starts a new 100-second wait from the new position.
            if (progress < 700) {
                countDownTimer.cancel();
                countDownTimer  = new MyCountDownTimer(1000, 50);
                countDownTimer.start();
            }

        } else if (step.equals("device_bind_success")) {
            imageStep2.setImageResource(R.mipmap.config_add_device_ok_tip);
            isStep2 = true;
            // Same speed-up as device_find, for the bind step.
            if (progress < 700) {
                countDownTimer.cancel();
                countDownTimer  = new MyCountDownTimer(1000, 50);
                countDownTimer.start();
            }
        }
    }

    //配网取消时的提示对话框
    private void showCancelConfigDialog() {
        // Dialog sized to 80% of the screen width.
        final Dialog dialog = new Dialog(this, R.style.NormalDialog);
        dialog.setContentView(View.inflate(this, R.layout.dialog_wifi_config_notice, null));
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        TextView content = dialog.findViewById(R.id.wifi_notice_content);
        TextView cancel = dialog.findViewById(R.id.wifi_notice_continue);
        TextView back = dialog.findViewById(R.id.wifi_notice_back);
        content.setText(getString(R.string.add_device_config_cancel_notice));
        cancel.setText(getString(R.string.normal_confirm));
        back.setText(getString(R.string.normal_cancel));
        // Dismissing only; pairing and the countdown go on.
        dialog.findViewById(R.id.wifi_notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming finishes the activity, and onDestroy then stops the timer and the activator.
        dialog.findViewById(R.id.wifi_notice_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    //配网超时的提示对话框
    private void showTimeOutDialog() {
        // Timeout dialog: 90% of screen width and height, anchored to the top, and not closed by a
        // touch outside.
        final Dialog dialog = new Dialog(this, R.style.NormalDialog);
        dialog.setContentView(View.inflate(this, R.layout.dialog_config_timeout, null));
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.9);
        layoutParams.height = (int) (height * 0.9);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setWindowAnimations(R.style.TopDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        // Back finishes the activity; returning false leaves the key to the dialog's normal
        // handling as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });

        dialog.show();
        // The acknowledge button closes the pairing screen.
        dialog.findViewById(R.id.config_timeout_got).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.findViewById(R.id.config_timeout_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen with the same home id; this activity stays open beneath
                // it.
                startActivity(new Intent(WifiConfigActivity.this, ConfigHelpActivity.class).putExtra("homeId", homeId));
            }
        });
    }

    /**
     * Countdown that advances the shared progress; how fast it advances depends on its total
     * length.
     */
    class MyCountDownTimer extends CountDownTimer {
        private long time;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Total length kept to choose the step size in onTick.
            this.time = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Timers shorter than 100 seconds (the 1 s and 5 s ones) add 10 per tick; the
            // 100-second timer adds 1.
            if (time < 100 * 1000) {
                progress = progress + 10;
            } else
                progress++;
            progressBar.setProgress(progress / 10.0F);
            // Past 100% the current timer (the field, which always holds the latest one) is
            // finished by hand and cancelled, so onFinish runs once without waiting out the
            // remaining time.
            if (progress > 1000) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
        }

        @Override
        public void onFinish() {

            // Paired: the home details are loaded, then WifiActivity is opened and every other
            // activity is finished.
            if (isStep3) {
                TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        Intent intent = new Intent(WifiConfigActivity.this, WifiActivity.class);
                        startActivity(intent);
                        ActivityManager.getAppManager().finishAllActivityExcept(WifiActivity.class);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // The device is paired all the same: the error is shown, and the home
                        // screen loads the home again itself.
                        Toast.makeText(WifiConfigActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(WifiConfigActivity.this, WifiActivity.class));
                        ActivityManager.getAppManager().finishAllActivityExcept(WifiActivity.class);
                    }
                });
            } else {
                // A device was found or bound but not yet activated: another 100-second wait
                // starts, and progress is not reset.
                if (isStep2 || isStep1) {
                    countDownTimer = new MyCountDownTimer(100 * 1000, 100);
                    countDownTimer.start();
                } else {
                    // Nothing reported at all: the timeout dialog is shown and the activator is
                    // stopped.
                    showTimeOutDialog();
                    if (mTuyaActivator != null) {
                        mTuyaActivator.stop();
                        mTuyaActivator.onDestroy();
                    }
                }
            }
        }
    }
}
