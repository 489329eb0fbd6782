/*
 * Checks the cooker settings screen against the in-memory SDK. Each test pairs a cooker and opens
 * its settings from the home screen. It then presses buttons, which publish dps, or has the cooker
 * publish dps itself, idling the main looper so the posted updates reach the device bean and the
 * screen. Dp 108 is true for ℃ and false for ℉. Dp 110 holds the calibration offset in tenths,
 * shown with one decimal in ℃ and as whole degrees in ℉.
 */
package com.valbenia.wifisousvide;

import static com.valbenia.wifisousvide.App.idle;
import static com.valbenia.wifisousvide.App.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.valbenia.wifisousvide.base.base.activity.WifiActivity;
import com.valbenia.wifisousvide.sovider.activity.SousVideSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SousVideSetActivity settings;
    private String devId;

    private void openSettings() {
        WifiActivity home = App.pairCooker();
        App.lastDevice(home).findViewById(R.id.tv_device_settings).performClick();
        settings = next(home, SousVideSetActivity.class);
        devId = settings.getIntent().getStringExtra("devId");
    }

    /** The cooker reports values of its own. */
    private void cookerReports(String dps) {
        // A separate device instance publishes without a callback, and every listener registered
        // for that device, the screen's included, gets the update.
        TuyaHomeSdk.newDeviceInstance(devId).publishDps(dps, null);
        idle(0);
    }

    private Object dp(String id) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps().get(id);
    }

    /**
     * Calibration value and unit label joined by a space, such as "0.1 ℃".
     */
    private String shown() {
        return ((TextView) settings.findViewById(R.id.tv_temp_calibration)).getText() + " "
                + ((TextView) settings.findViewById(R.id.tv_temp_calibration_unit)).getText();
    }

    private void press(int id) {
        settings.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void unitSwitchAndCalibrationFollowTheCooker() {
        openSettings();
        ToggleButton unit = settings.findViewById(R.id.bbq_unit_switch);
        // A newly paired cooker starts with dp 108 true, shown as ℃ with the switch off.
        assertFalse(unit.isChecked());
        assertEquals("0.0 \u2103", shown());
        press(R.id.iv_temp_calibration_add);
        assertEquals(1, dp("110"));
        assertEquals("0.1 \u2103", shown());

        // Switching to ℉ publishes 108 false and also resets the calibration to 0.
        press(R.id.bbq_unit_switch);
        assertEquals(false, dp("108"));
        assertEquals(0, dp("110"));
        assertTrue(unit.isChecked());
        assertEquals("0 \u2109", shown());

        // 30 tenths in ℉ shows as 3. Switching back to ℃ keeps the raw 30, shows 3.0 and unchecks
        // the switch.
        cookerReports("{\"110\":30}");
        assertEquals("3 \u2109", shown());
        cookerReports("{\"108\":true}");
        assertEquals("3.0 \u2103", shown());
        assertFalse(unit.isChecked());
    }

    @Test
    public void calibrationStepsOneAtATimeWithinItsLimits() {
        openSettings();
        cookerReports("{\"110\":7}");
        // Two clicks before the looper runs move the value only one step, from 7 to 8.
        settings.findViewById(R.id.iv_temp_calibration_add).performClick();
        settings.findViewById(R.id.iv_temp_calibration_add).performClick();
        idle(0);
        assertEquals(8, dp("110"));
        assertEquals("0.8 \u2103", shown());

        // -100 is the lower limit in ℃: subtract leaves it there, and add gives -99, shown as
        // -9.9.
        cookerReports("{\"110\":-100}");
        press(R.id.iv_temp_calibration_sub);
        assertEquals(-100, dp("110"));
        press(R.id.iv_temp_calibration_add);
        assertEquals("-9.9 \u2103", shown());

        // In ℉ a press moves by 10 tenths, one whole degree, within ±180. Add at 180 stays put,
        // and subtract gives 170, shown as 17.
        cookerReports("{\"108\":false,\"110\":180}");
        press(R.id.iv_temp_calibration_add);
        assertEquals(180, dp("110"));
        press(R.id.iv_temp_calibration_sub);
        assertEquals(170, dp("110"));
        assertEquals("17 \u2109", shown());
        cookerReports("{\"110\":-180}");
        press(R.id.iv_temp_calibration_sub);
        assertEquals("-18 \u2109", shown());
    }
}
