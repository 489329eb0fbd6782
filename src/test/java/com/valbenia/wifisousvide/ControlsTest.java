/*
 * Checks single widgets and helpers in isolation, each against a bare Activity. The delay popup is
 * opened at 135 and must start at 02:15, with its pickers following the switch. The language
 * helper must map each LanguageType to its locale and fall back to English. The time zone list
 * must equal the asset's lines, the search field must hide its hint only while focused, and the
 * gradient text must paint its own colours instead of the text colour.
 */
package com.valbenia.wifisousvide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valbenia.wifisousvide.base.setting.utils.LanguageType;
import com.valbenia.wifisousvide.base.setting.utils.LanguageUtil;
import com.valbenia.wifisousvide.base.setting.utils.PersonalUtils;
import com.valbenia.wifisousvide.base.setting.view.TimeZoneSearchEditText;
import com.valbenia.wifisousvide.sovider.view.GradientColorTextView;
import com.valbenia.wifisousvide.sovider.view.NumberPickerView;
import com.valbenia.wifisousvide.sovider.view.SetDelayedPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * A field initialiser, so JUnit builds a new activity for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void delayPickersFollowTheirSwitchAndCancelCloses() {
        SetDelayedPopWindow pop = new SetDelayedPopWindow(activity, 135);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        View view = pop.getContentView();
        NumberPickerView hour = view.findViewById(R.id.np_sous_set_time_hour);
        NumberPickerView min = view.findViewById(R.id.np_sous_set_time_min);
        Switch sw = view.findViewById(R.id.sous_delay_switch);
        ImageView icon = view.findViewById(R.id.iv_sous_delay_icon);
        // 135 is split into 2 and 15, both shown zero-padded to two digits.
        assertEquals("02", hour.getContentByCurrValue());
        assertEquals("15", min.getContentByCurrValue());
        // Before the switch is turned on, neither picker accepts input.
        assertFalse(hour.isEnabled() || min.isEnabled());
        sw.setChecked(true);
        assertTrue(hour.isEnabled() && min.isEnabled());
        // The icon is told apart by the resource id its drawable was created from, and it swaps
        // between the enable and disable mipmaps with the switch.
        assertEquals(R.mipmap.icon_sous_vide_timer_enable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        sw.setChecked(false);
        assertFalse(hour.isEnabled() || min.isEnabled());
        assertEquals(R.mipmap.icon_sous_vide_timer_disable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.tv_sous_set_time_cancel).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void languageCodesGiveTheirLocaleForTheAppOrAContext() {
        // Indexed by ordinal, so this array must list the locales in the declaration order of
        // LanguageType.
        Locale[] expected = {Locale.ENGLISH, Locale.FRENCH, Locale.ITALIAN, new Locale("da"), new Locale("ru"),
                Locale.JAPANESE, new Locale("es"), Locale.GERMAN, Locale.SIMPLIFIED_CHINESE};
        for (LanguageType type : LanguageType.values()) {
            assertEquals(expected[type.ordinal()], LanguageUtil.getLocaleByLanguage(type.getLanguage()));
        }
        // A code that matches no LanguageType gives English.
        assertEquals(Locale.ENGLISH, LanguageUtil.getLocaleByLanguage("pt"));

        Context app = RuntimeEnvironment.getApplication();
        LanguageUtil.changeAppLanguage(app, "fr");
        assertEquals(Locale.FRENCH, app.getResources().getConfiguration().getLocales().get(0));
        // An empty code leaves the app's locale as it was, French from the step before.
        LanguageUtil.changeAppLanguage(app, "");
        assertEquals(Locale.FRENCH, app.getResources().getConfiguration().getLocales().get(0));
        // Returns a separate context carrying German; the check reads that context, not the app.
        Context german = LanguageUtil.attachBaseContext(app, "de");
        assertEquals(Locale.GERMAN, german.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void timeZonesAreTheLinesOfTheAsset() throws Exception {
        // The path is relative to the working directory, the module root, and the lists must match
        // line for line and in order.
        assertEquals(Files.readAllLines(Paths.get("src/main/assets/timezoneids.txt")),
                PersonalUtils.getTimeZoneData(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void timeZoneSearchHidesItsHintWhileFocused() {
        TimeZoneSearchEditText search = new TimeZoneSearchEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, "Search").build());
        EditText other = new EditText(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(search);
        layout.addView(other);
        activity.setContentView(layout);
        search.requestFocus();
        // Focus empties the hint, and losing focus restores the attribute's value.
        assertEquals("", search.getHint().toString());
        other.requestFocus();
        assertEquals("Search", search.getHint().toString());
        // Built without attributes, the view has no hint at all, and it stays null.
        assertNull(new TimeZoneSearchEditText(activity).getHint());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientTextIsDrawnOrangeToYellowNotInItsColour() {
        GradientColorTextView text = new GradientColorTextView(activity, null);
        // A single solid glyph at a large size, so both sample points land on ink.
        text.setText("\u2588");
        text.setTextSize(100);
        text.setTextColor(Color.BLUE);
        // Zero specs are UNSPECIFIED in both directions, so the view takes its natural size.
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        int x = text.getWidth() / 2;
        // Two samples on the centre column, at three fifths and two fifths of the height: the
        // lower one must be full red with little blue, and the upper one greener, so the colour
        // moves towards yellow going up.
        int low = bitmap.getPixel(x, text.getHeight() * 3 / 5);
        int high = bitmap.getPixel(x, text.getHeight() * 2 / 5);
        assertEquals(0xFF, Color.red(low));
        // A delta of 0x30 around 0x10 accepts any blue from 0 to 0x40.
        assertEquals(0x10, Color.blue(low), 0x30);
        assertTrue(Color.green(high) > Color.green(low));
    }
}
