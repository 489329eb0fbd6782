package com.valbenia.wifisousvide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbenia.wifisousvide.base.base.activity.WifiActivity;
import com.valbenia.wifisousvide.sovider.config.AddDeviceActivity;
import com.valbenia.wifisousvide.sovider.config.EnterWifiActivity;
import com.valbenia.wifisousvide.sovider.config.WifiConfigActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Walks the app as a user would: each screen is opened from the intent the previous one started.
 */
final class App {

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static WifiActivity start() {
        return Robolectric.buildActivity(WifiActivity.class).setup().get();
    }

    /** Pairs a cooker in EZ mode from the home screen; returns the home screen pairing ends on. */
    static WifiActivity pairCooker() {
        WifiActivity home = start();
        home.findViewById(R.id.tv_add_device).performClick();
        EnterWifiActivity wifi = enterWifi(next(home, AddDeviceActivity.class));
        WifiConfigActivity config = next(wifi, WifiConfigActivity.class);
        idle(10000);
        return next(config, WifiActivity.class);
    }

    /** Confirms the add-device notice, then enters the Wi-Fi name and confirms it. */
    static EnterWifiActivity enterWifi(AddDeviceActivity add) {
        add.findViewById(R.id.add_device_confirm).performClick();
        EnterWifiActivity wifi = next(add, EnterWifiActivity.class);
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("Kitchen");
        wifi.findViewById(R.id.tv_wifi_confirm).performClick();
        idle(0);
        return wifi;
    }

    /** The row of the most recently paired device on the home screen. */
    static View lastDevice(WifiActivity home) {
        LinearLayout list = home.findViewById(R.id.ll_device_list);
        return list.getChildAt(list.getChildCount() - 1);
    }
}
