/*
 * Drives the home screen and each pairing screen under Robolectric, either through the App walk or
 * by starting one screen with a hand-made intent. Screens are linked by reading the intent the
 * last one started and checking its target and extras. A test therefore fails at the first screen
 * that passes on a wrong home id, mode, Wi-Fi name or token. Time moves only when the main looper
 * is idled for set spans of milliseconds, so pairing steps, the progress ring and the timeout
 * dialog are checked at known moments.
 */
package com.valbenia.wifisousvide;

import static com.valbenia.wifisousvide.App.idle;
import static com.valbenia.wifisousvide.App.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.valbenia.wifisousvide.base.base.activity.WifiActivity;
import com.valbenia.wifisousvide.base.base.widget.ApConfigRoundProgressView;
import com.valbenia.wifisousvide.sovider.activity.SousVidePresetActivity;
import com.valbenia.wifisousvide.sovider.activity.SousVideSetActivity;
import com.valbenia.wifisousvide.sovider.config.AddDeviceActivity;
import com.valbenia.wifisousvide.sovider.config.AddDeviceHelpActivity;
import com.valbenia.wifisousvide.sovider.config.ApConfigNoticeActivity;
import com.valbenia.wifisousvide.sovider.config.ConfigHelpActivity;
import com.valbenia.wifisousvide.sovider.config.EnterWifiActivity;
import com.valbenia.wifisousvide.sovider.config.WifiConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPairingTest {

    /**
     * An explicit intent with the home id and mode; a null mode is put as a null extra, which
     * reads back as null just like an absent one.
     */
    private static Intent intent(Class<?> screen, long homeId, String mode) {
        return new Intent(Intent.ACTION_VIEW).setClassName("com.valbenia.wifisousvide", screen.getName())
                .putExtra("homeId", homeId).putExtra("mode", mode);
    }

    /**
     * Reads the resource an ImageView's drawable came from, to tell status icons apart without
     * comparing bitmaps.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeScreenListsEachCookerWithItsPresetsAndSettings() {
        // Pairs through the real screens, so the listed row belongs to a device the SDK now knows.
        WifiActivity home = App.pairCooker();
        View row = App.lastDevice(home);
        row.findViewById(R.id.tv_device_presets).performClick();
        Intent presets = shadowOf(home).getNextStartedActivity();
        assertEquals(SousVidePresetActivity.class.getName(), presets.getComponent().getClassName());
        String devId = presets.getStringExtra("devId");
        // The row's name must be the SDK's name for the id that the presets intent carries, which
        // ties the row to its device.
        assertEquals(TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getName(),
                ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        // A freshly paired cooker reports dp 108 as true, so Celsius is sent.
        assertEquals("\u2103", presets.getStringExtra("unit"));

        // Flips dp 108 through the SDK; without rebuilding the list, the next click must already
        // see the new value and send Fahrenheit.
        TuyaHomeSdk.newDeviceInstance(devId).publishDps("{\"108\":false}", null);
        idle(0);
        row.findViewById(R.id.tv_device_presets).performClick();
        assertEquals("\u2109", shadowOf(home).getNextStartedActivity().getStringExtra("unit"));

        row.findViewById(R.id.tv_device_settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SousVideSetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(devId, settings.getStringExtra("devId"));

        home.findViewById(R.id.tv_add_device).performClick();
        // The home screen was started without a home id, so the add screen must get 0 rather than
        // the -1 default used here.
        assertEquals(0L, next(home, AddDeviceActivity.class).getIntent().getLongExtra("homeId", -1));
    }

    @Test
    public void addDeviceShowsEzOrApAndCarriesModeAndHome() {
        // A null mode means EZ: the EZ notice and confirm texts show, and the switch to AP is
        // offered.
        AddDeviceActivity ez = Robolectric.buildActivity(AddDeviceActivity.class, intent(AddDeviceActivity.class, 5, null)).setup().get();
        assertEquals(ez.getString(R.string.add_device_ez_notice), ((TextView) ez.findViewById(R.id.add_device_notice)).getText().toString());
        assertEquals(ez.getString(R.string.add_device_ez_confirm), ((TextView) ez.findViewById(R.id.device_confirm)).getText().toString());
        assertEquals(View.VISIBLE, ez.findViewById(R.id.goAp).getVisibility());
        ez.findViewById(R.id.device_help).performClick();
        AddDeviceHelpActivity help = next(ez, AddDeviceHelpActivity.class);
        // Help and Wi-Fi entry both receive the absent mode unchanged.
        assertNull(help.getIntent().getStringExtra("mode"));
        assertEquals(5L, help.getIntent().getLongExtra("homeId", 0));
        ez.findViewById(R.id.add_device_confirm).performClick();
        assertNull(next(ez, EnterWifiActivity.class).getIntent().getStringExtra("mode"));
        ez.findViewById(R.id.goAp).performClick();
        // goAp opens a second AddDeviceActivity, now in AP mode, for the same home.
        AddDeviceActivity ap = next(ez, AddDeviceActivity.class);

        assertEquals(5L, ap.getIntent().getLongExtra("homeId", 0));
        assertEquals(ap.getString(R.string.add_device_ap_help), ((TextView) ap.findViewById(R.id.device_help)).getText().toString());
        // In AP mode the switch to AP is gone, and both help and confirm pass "AP" on.
        assertEquals(View.GONE, ap.findViewById(R.id.goAp).getVisibility());
        ap.findViewById(R.id.device_help).performClick();
        assertEquals("AP", next(ap, AddDeviceHelpActivity.class).getIntent().getStringExtra("mode"));
        ap.findViewById(R.id.add_device_confirm).performClick();
        EnterWifiActivity wifi = next(ap, EnterWifiActivity.class);
        assertEquals("AP", wifi.getIntent().getStringExtra("mode"));
        assertEquals(5L, wifi.getIntent().getLongExtra("homeId", 0));
    }

    @Test
    public void helpScreensShowTheirImageOnceLoadedAndLinkOn() {
        // Runs once for EZ, as null, and once for AP, each loading its own help picture into a
        // WebView.
        for (String mode : new String[]{null, "AP"}) {
            AddDeviceHelpActivity help = Robolectric.buildActivity(AddDeviceHelpActivity.class, intent(AddDeviceHelpActivity.class, 4, mode)).setup().get();
            WebView web = help.findViewById(R.id.add_device_help_image);
            assertEquals(mode == null ? "file:///android_res/mipmap/help_ez.png" : "file:///android_res/mipmap/help_ap.png",
                    shadowOf(web).getLastLoadedUrl());
            assertEquals(help.getString(mode == null ? R.string.add_device_ez_help_title : R.string.add_device_ap_help_title),
                    ((TextView) help.findViewById(R.id.add_help_title)).getText().toString());
            // The content stays invisible until the page finishes, which the test signals by
            // calling the client's onPageFinished by hand.
            assertEquals(View.INVISIBLE, help.findViewById(R.id.help_content).getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, help.findViewById(R.id.help_content).getVisibility());
            help.findViewById(R.id.add_device_confirm).performClick();
            EnterWifiActivity wifi = next(help, EnterWifiActivity.class);
            assertEquals(mode, wifi.getIntent().getStringExtra("mode"));
            assertEquals(4L, wifi.getIntent().getLongExtra("homeId", 0));
        }

        // The FAQ has one link per mode; each must open help in that mode for the same home and
        // finish the FAQ screen.
        for (int link : new int[]{R.id.config_help_ez, R.id.config_help_ap}) {
            ConfigHelpActivity faq = Robolectric.buildActivity(ConfigHelpActivity.class, intent(ConfigHelpActivity.class, 8, null)).setup().get();
            WebView web = faq.findViewById(R.id.config_device_help_image);
            assertEquals("file:///android_res/mipmap/device_faq.png", shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, faq.findViewById(R.id.help_content).getVisibility());
            faq.findViewById(link).performClick();
            Intent help = next(faq, AddDeviceHelpActivity.class).getIntent();
            assertEquals(link == R.id.config_help_ap ? "AP" : null, help.getStringExtra("mode"));
            assertEquals(8L, help.getLongExtra("homeId", 0));
            assertTrue(faq.isFinishing());
        }
    }

    @Test
    public void wifiEntryGetsATokenThenGoesToPairingOrToTheHotspotNotice() {
        EnterWifiActivity ez = Robolectric.buildActivity(EnterWifiActivity.class, intent(EnterWifiActivity.class, 3, null)).setup().get();
        ((EditText) ez.findViewById(R.id.et_wifi_ssid)).setText("Kitchen");
        ((EditText) ez.findViewById(R.id.et_wifi_pwd)).setText("secret");
        // The click only asks for a token; the next screen starts once idle(0) lets the SDK's
        // callback run.
        ez.findViewById(R.id.tv_wifi_confirm).performClick();
        idle(0);
        Intent pairing = shadowOf(ez).getNextStartedActivity();
        assertEquals(WifiConfigActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals(3L, pairing.getLongExtra("homeId", 0));
        assertEquals("Kitchen", pairing.getStringExtra("wifiId"));
        assertEquals("secret", pairing.getStringExtra("pwd"));
        assertNotNull(pairing.getStringExtra("token"));
        // EZ must be some non-null mode other than "AP", whichever string it is.
        assertFalse("AP".equals(pairing.getStringExtra("mode")));
        assertNotNull(pairing.getStringExtra("mode"));

        // No password is typed here; the AP branch must still carry the name and a token to the
        // hotspot notice.
        EnterWifiActivity ap = Robolectric.buildActivity(EnterWifiActivity.class, intent(EnterWifiActivity.class, 3, "AP")).setup().get();
        ((EditText) ap.findViewById(R.id.et_wifi_ssid)).setText("Kitchen");
        ap.findViewById(R.id.tv_wifi_confirm).performClick();
        idle(0);
        Intent notice = shadowOf(ap).getNextStartedActivity();
        assertEquals(ApConfigNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("Kitchen", notice.getStringExtra("wifiId"));
        assertNotNull(notice.getStringExtra("token"));
    }

    @Test
    public void hotspotNoticeCancelsOrPairsInApModeOnReturnFromSettings() {
        Intent intent = intent(ApConfigNoticeActivity.class, 3, null).putExtra("wifiId", "Kitchen").putExtra("token", "t");
        // Cancel only finishes the notice, without starting anything.
        ApConfigNoticeActivity cancelled = Robolectric.buildActivity(ApConfigNoticeActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.config_hotspot_cancel).performClick();
        assertTrue(cancelled.isFinishing());

        ActivityController<ApConfigNoticeActivity> controller = Robolectric.buildActivity(ApConfigNoticeActivity.class, intent).setup();
        ApConfigNoticeActivity notice = controller.get();
        // Nothing starts on resume before the user has gone to the Wi-Fi settings.
        assertNull(shadowOf(notice).getNextStartedActivity());
        notice.findViewById(R.id.hotspot_connect_now).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(notice).getNextStartedActivity().getAction());
        // Coming back through a full stop and restart must start AP pairing with every value from
        // the notice's intent and finish the notice.
        controller.pause().stop().restart().resume();
        Intent pairing = shadowOf(notice).getNextStartedActivity();
        assertEquals(WifiConfigActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals("AP", pairing.getStringExtra("mode"));
        assertEquals("Kitchen", pairing.getStringExtra("wifiId"));
        assertEquals("t", pairing.getStringExtra("token"));
        assertEquals(3L, pairing.getLongExtra("homeId", 0));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void pairingFindsBindsAndAddsTheCookerThenEndsOnTheHomeScreen() {
        WifiActivity home = App.start();
        // Counted before pairing so the final check does not depend on how many devices the home
        // starts with.
        int before = ((android.view.ViewGroup) home.findViewById(R.id.ll_device_list)).getChildCount();
        home.findViewById(R.id.tv_add_device).performClick();
        AddDeviceActivity add = next(home, AddDeviceActivity.class);
        add.findViewById(R.id.goAp).performClick();
        AddDeviceActivity ap = next(add, AddDeviceActivity.class);
        EnterWifiActivity wifi = App.enterWifi(ap);
        ActivityController<ApConfigNoticeActivity> noticeScreen = Robolectric.buildActivity(
                ApConfigNoticeActivity.class, shadowOf(wifi).getNextStartedActivity()).setup();
        ApConfigNoticeActivity notice = noticeScreen.get();
        notice.findViewById(R.id.hotspot_connect_now).performClick();
        // Drains the settings intent so the next one read is the pairing screen.
        shadowOf(notice).getNextStartedActivity();
        // Here a pause and resume alone are enough to start pairing, without a stop.
        noticeScreen.pause().resume();
        WifiConfigActivity config = next(notice, WifiConfigActivity.class);
        ApConfigRoundProgressView progress = config.findViewById(R.id.iv_config_progress);

        // At 2.1 s step one is done and step two is still waiting.
        idle(2100);
        assertEquals(R.mipmap.config_add_device_ok_tip, imageOf(config, R.id.config_status_step1));
        assertEquals(R.mipmap.config_add_device_wait, imageOf(config, R.id.config_status_step2));
        // Between 3.5 s and 3.9 s the ring must still move, so progress also grows between
        // completed steps.
        idle(1400);
        float afterBurst = progress.getProgress();
        idle(400);
        assertTrue("progress moves on between steps", progress.getProgress() > afterBurst);
        // By 6.1 s steps two and three are done, but the home screen has not started yet.
        idle(2200);
        assertEquals(R.mipmap.config_add_device_ok_tip, imageOf(config, R.id.config_status_step2));
        assertEquals(R.mipmap.config_add_device_ok_tip, imageOf(config, R.id.config_status_step3));
        assertNull(shadowOf(config).getNextStartedActivity());

        // At 12.1 s the ring is full, the flow ends on a new home screen, every pairing screen is
        // finishing, and the list has one more row.
        idle(6000);
        assertTrue(progress.getProgress() >= 100);
        WifiActivity after = next(config, WifiActivity.class);
        for (Activity screen : new Activity[]{add, ap, wifi, notice, config}) {
            assertTrue(screen.isFinishing());
        }
        assertEquals(before + 1, ((android.view.ViewGroup) after.findViewById(R.id.ll_device_list)).getChildCount());
    }

    @Test
    public void pairingWithoutAWifiNameReportsTheErrorAndTimesOut() {
        // An empty Wi-Fi name makes pairing fail at once with a toast, yet the screen still waits
        // for its timeout.
        Intent intent = intent(WifiConfigActivity.class, 6, "EZ").putExtra("wifiId", "").putExtra("token", "t");
        WifiConfigActivity config = Robolectric.buildActivity(WifiConfigActivity.class, intent).setup().get();
        idle(0);
        assertEquals("The Wi-Fi name or the pairing token is not valid", ShadowToast.getTextOfLatestToast());
        // No dialog at 98 s; by 100 s the timeout dialog shows, and step one was never completed.
        idle(98000);
        assertNull(ShadowDialog.getLatestDialog());
        idle(2000);
        assertEquals(R.mipmap.config_add_device_wait, imageOf(config, R.id.config_status_step1));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        timeout.findViewById(R.id.config_timeout_help).performClick();
        // The help link opens the FAQ for the same home and leaves pairing open; only the got
        // button finishes the screen.
        assertEquals(6L, next(config, ConfigHelpActivity.class).getIntent().getLongExtra("homeId", 0));
        assertFalse(config.isFinishing());
        timeout.findViewById(R.id.config_timeout_got).performClick();
        assertTrue(config.isFinishing());
    }

    @Test
    public void cancelAsksFirstAndThenStopsPairing() {
        // Home 0 and no token; this test only uses the cancel question and what follows destroy.
        Intent intent = intent(WifiConfigActivity.class, 0, "EZ").putExtra("wifiId", "Kitchen");
        ActivityController<WifiConfigActivity> controller = Robolectric.buildActivity(WifiConfigActivity.class, intent).setup();
        WifiConfigActivity config = controller.get();
        config.findViewById(R.id.config_wifi_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(config.getString(R.string.add_device_config_cancel_notice),
                ((TextView) ask.findViewById(R.id.wifi_notice_content)).getText().toString());
        // Back closes the question and leaves pairing running.
        ask.findViewById(R.id.wifi_notice_back).performClick();
        assertFalse(ask.isShowing());
        assertFalse(config.isFinishing());

        config.findViewById(R.id.config_wifi_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_notice_continue).performClick();
        assertTrue(config.isFinishing());
        // After continuing and destroying the screen, 10 s of idling must not complete step one,
        // which shows pairing has stopped.
        controller.destroy();
        idle(10000);
        assertEquals(R.mipmap.config_add_device_wait, imageOf(config, R.id.config_status_step1));
    }
}
