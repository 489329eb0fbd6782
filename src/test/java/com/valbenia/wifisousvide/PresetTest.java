/*
 * Drives the sous-vide preset screens under Robolectric. Each test pairs a cooker through the
 * in-memory Tuya SDK, stores that device's saved presets as a JSON array in SharedPreferences, and
 * opens the preset grid with a temperature-unit extra. Presets keep temperature in tenths of a
 * Celsius degree and time in minutes, whatever unit is shown. They appear after one built-in card,
 * and the grid and edit screens write them back to the same preference key, so most checks compare
 * the stored JSON. Cooker commands are answered on the main looper, so tests idle it before
 * reading device values.
 */
package com.valbenia.wifisousvide;

import static com.valbenia.wifisousvide.App.idle;
import static com.valbenia.wifisousvide.App.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.valbenia.wifisousvide.base.base.activity.WifiActivity;
import com.valbenia.wifisousvide.sovider.activity.SousVideEditPresetActivity;
import com.valbenia.wifisousvide.sovider.activity.SousVidePresetActivity;
import com.valbenia.wifisousvide.sovider.view.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    /**
     * Saved presets as the app writes them: 635 is 63.5 ℃ and 95 is 1 h 35 min. Tests compare
     * stored JSON to these strings character for character, so key order and spacing must match
     * the app's output.
     */
    private static final String EGGS = "{\"name\":\"Eggs\",\"time\":95,\"temp\":635,\"isDefault\":false}";
    /**
     * Duck's cookBook is the description the edit screen shows. Its 655 tenths is 65.5 ℃, which is
     * 149.9 ℉ and is shown as 150.
     */
    private static final String DUCK = "{\"name\":\"Duck\",\"cookBook\":\"Sear after\",\"time\":120,\"temp\":655,\"isDefault\":false}";
    /**
     * Id of the cooker paired by openPresets; its presets live under this id plus "cookBook".
     */
    private String devId;
    /**
     * Kept so tests can pause and resume the grid, which makes it read the stored presets again.
     */
    private ActivityController<SousVidePresetActivity> controller;
    private SousVidePresetActivity presets;

    /** Pairs a cooker, stores its saved presets and opens its preset grid from the home screen. */
    private void openPresets(String unit, String saved) {
        WifiActivity home = App.pairCooker();
        // The click only records the started intent; the test reuses that intent to build the grid
        // activity itself.
        App.lastDevice(home).findViewById(R.id.tv_device_presets).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        devId = intent.getStringExtra("devId");
        // commit() writes synchronously, so the presets are stored before setup() takes the grid
        // through create, start and resume.
        prefs().edit().putString(devId + "cookBook", saved).commit();
        controller = Robolectric.buildActivity(SousVidePresetActivity.class, intent.putExtra("unit", unit)).setup();
        presets = controller.get();
    }

    /**
     * The app reads and writes presets in this same file, as stored() shows. Mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.valbenia.wifisousvide", 0);
    }

    /**
     * Raw JSON array of this cooker's saved presets, or null when nothing is stored under the key.
     */
    private String stored() {
        return prefs().getString(devId + "cookBook", null);
    }

    /**
     * findViewByPosition only finds cards that are laid out. Each call therefore re-measures and
     * lays out the list at 1080 × 4000 px, so cards show the adapter's current data after a delete
     * or reload.
     */
    private RecyclerView grid() {
        RecyclerView grid = presets.findViewById(R.id.rv_sous_vide_preset);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /**
     * Position 0 is always the built-in preset here, so the saved preset at stored index i is card
     * i + 1.
     */
    private View card(int position) {
        return grid().getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads text from an activity's decor view, for the edit screen's labels.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Clicking a card outside delete mode opens the edit screen for that preset; App.next hands
     * back the started activity.
     */
    private SousVideEditPresetActivity edit(int position) {
        card(position).findViewById(R.id.ll_preset).performClick();
        return next(presets, SousVideEditPresetActivity.class);
    }

    /**
     * The time and temperature pickers live in a PopupWindow, so their views are found in the
     * latest popup the application shadow recorded.
     */
    private static NumberPickerView picker(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /**
     * Clicks a confirm button in that same latest popup, which applies the picked values to the
     * edit screen.
     */
    private static void confirmPicker(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void gridShowsTheBuiltInPresetThenTheSavedOnesInTheDeviceUnit() {
        // In ℃, 45 minutes shows as 00:45, 95 as 01:35, and 635 tenths as 63.5.
        openPresets("\u2103", "[" + EGGS + "]");
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("Tender Steaks", text(card(0), R.id.tv_preset_name));
        assertEquals("00:45", text(card(0), R.id.tv_preset_time));
        assertEquals("55.0", text(card(0), R.id.tv_preset_temp));
        assertEquals("Eggs", text(card(1), R.id.tv_preset_name));
        assertEquals("01:35", text(card(1), R.id.tv_preset_time));
        assertEquals("63.5", text(card(1), R.id.tv_preset_temp));
        assertEquals("\u2103", text(card(1), R.id.tv_preset_temp_unit));

        // Pairs another cooker in ℉. The temperatures are converted and rounded: 55 × 9/5 + 32 =
        // 131, and 63.5 ℃ gives 146.3, shown as 146.
        openPresets("\u2109", "[" + EGGS + "]");
        assertEquals("131", text(card(0), R.id.tv_preset_temp));
        assertEquals("146", text(card(1), R.id.tv_preset_temp));
        assertEquals("\u2109", text(card(1), R.id.tv_preset_temp_unit));
    }

    @Test
    public void startSendsTheTemperatureAndTimeToTheCookerAndCloses() {
        openPresets("\u2109", "[" + EGGS + "]");
        card(1).findViewById(R.id.tv_preset_start).performClick();
        // Start publishes through the SDK, which answers on the main looper; idling lets the
        // device bean take the values.
        idle(0);
        // Dp 103 gets the stored 635 tenths unchanged even though this grid shows ℉, and dp 105
        // gets the 95 minutes.
        assertEquals(635, TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps().get("103"));
        assertEquals(95, TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps().get("105"));
        assertTrue(presets.isFinishing());
    }

    @Test
    public void longPressDeletesSavedPresetsOnlyUntilDone() {
        // Four more Duck copies give six saved presets, so the grid has seven cards with the
        // built-in one.
        String ducks = ("," + DUCK).repeat(4);
        openPresets("\u2103", "[" + EGGS + "," + DUCK + ducks + "]");
        // Outside delete mode, clicking the built-in card opens no edit screen.
        card(0).findViewById(R.id.ll_preset).performClick();
        assertNull(shadowOf(presets).getNextStartedActivity());

        // A long press enters delete mode: the add button hides and a done button appears.
        card(0).findViewById(R.id.ll_preset).performLongClick();
        assertEquals(View.GONE, presets.findViewById(R.id.iv_add_preset).getVisibility());
        assertEquals(View.VISIBLE, presets.findViewById(R.id.tv_delete_done).getVisibility());
        // The built-in card keeps its delete button hidden while saved cards show theirs.
        assertEquals(View.INVISIBLE, card(0).findViewById(R.id.iv_preset_delete).getVisibility());
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.iv_preset_delete).getVisibility());
        // In delete mode, neither a card click nor Start opens the editor or finishes the grid.
        card(1).findViewById(R.id.ll_preset).performClick();
        card(1).findViewById(R.id.tv_preset_start).performClick();
        idle(0);
        assertNull(shadowOf(presets).getNextStartedActivity());
        assertFalse(presets.isFinishing());

        // Deleting card 1 removes stored index 0, Eggs, leaving the five Ducks. The grid drops to
        // six cards and stays in delete mode.
        card(1).findViewById(R.id.iv_preset_delete).performClick();
        assertEquals("[" + DUCK + ducks + "]", stored());
        assertEquals(6, grid().getAdapter().getItemCount());
        assertEquals("Duck", text(card(1), R.id.tv_preset_name));
        assertEquals(View.INVISIBLE, card(0).findViewById(R.id.iv_preset_delete).getVisibility());

        // Done leaves delete mode, so the add button returns and the delete buttons hide.
        presets.findViewById(R.id.tv_delete_done).performClick();
        assertEquals(View.VISIBLE, presets.findViewById(R.id.iv_add_preset).getVisibility());
        assertEquals(View.GONE, presets.findViewById(R.id.tv_delete_done).getVisibility());
        assertEquals(View.INVISIBLE, card(1).findViewById(R.id.iv_preset_delete).getVisibility());
    }

    @Test
    public void newPresetNeedsANameAndStoresTimeTemperatureAndDescription() {
        // With an empty array only the built-in card shows, and the add button opens a blank edit
        // screen.
        openPresets("\u2103", "[]");
        presets.findViewById(R.id.iv_add_preset).performClick();
        SousVideEditPresetActivity edit = next(presets, SousVideEditPresetActivity.class);
        View confirm = edit.findViewById(R.id.tv_preset_confirm);
        // Confirm stays disabled until the name field has text.
        assertFalse(confirm.isEnabled());
        ((EditText) edit.findViewById(R.id.tv_preset_name)).setText("Salmon");
        assertTrue(confirm.isEnabled());

        edit.findViewById(R.id.ll_sous_set_time).performClick();
        // 1 h 5 min is stored as 65 minutes.
        picker(R.id.np_sous_set_time_hour).setValue(1);
        picker(R.id.np_sous_set_time_min).setValue(5);
        confirmPicker(R.id.tv_sous_set_time_confirm);
        assertEquals("01:05", text(edit, R.id.tv_sous_set_time));

        edit.findViewById(R.id.ll_sous_set_temp).performClick();
        // In ℃ the temperature uses two pickers: whole degrees from 20 at index 0 to 96 at index
        // 76, and tenths.
        NumberPickerView whole = picker(R.id.np_sous_set_temp1);
        NumberPickerView tenth = picker(R.id.np_sous_set_temp2);
        assertEquals("20", whole.getDisplayedValues()[0]);
        assertEquals("96", whole.getDisplayedValues()[76]);
        assertEquals("20", whole.getContentByCurrValue());
        whole.setValue(76);
        // The test calls the registered value-change listener itself, with the old and new index,
        // so the tenths picker is rebuilt as it is after a scroll.
        shadowOf(whole).getOnValueChangeListener().onValueChange(whole, 75, 76);
        // At 96 the tenths picker offers one value, so 96.0 is the highest target.
        assertEquals(1, tenth.getDisplayedValues().length);
        // Index 32 is 52 ℃. With tenths index 5 the target is 52.5, stored as 525.
        whole.setValue(32);
        shadowOf(whole).getOnValueChangeListener().onValueChange(whole, 76, 32);
        assertEquals(10, tenth.getDisplayedValues().length);
        tenth.setValue(5);
        confirmPicker(R.id.tv_sous_set_temp_confirm);
        assertEquals("52.5", text(edit, R.id.tv_target_temp));

        ((EditText) edit.findViewById(R.id.et_preset_content)).setText("Skin side down");
        // Confirm finishes the edit screen and appends the preset with isDefault false.
        confirm.performClick();
        assertTrue(edit.isFinishing());
        assertEquals("[{\"name\":\"Salmon\",\"cookBook\":\"Skin side down\",\"time\":65,\"temp\":525,\"isDefault\":false}]", stored());
        // After a pause and resume the grid shows the new preset after the built-in card.
        controller.pause().resume();
        assertEquals("Salmon", text(card(1), R.id.tv_preset_name));
    }

    @Test
    public void editReplacesThatPresetAndKeepsFahrenheitValues() {
        openPresets("\u2109", "[" + EGGS + "," + DUCK + "]");
        // Position 2 is Duck, stored index 1, shown in ℉ as 150.
        SousVideEditPresetActivity edit = edit(2);
        assertEquals("Duck", text(edit, R.id.tv_preset_name));
        assertEquals("02:00", text(edit, R.id.tv_sous_set_time));
        assertEquals("150", text(edit, R.id.tv_target_temp));
        assertEquals("Sear after", text(edit, R.id.et_preset_content));
        ((EditText) edit.findViewById(R.id.tv_preset_name)).setText("Duck breast");
        // Only the name changed, so Duck's entry is replaced in place with its time, temperature
        // and description kept.
        edit.findViewById(R.id.tv_preset_confirm).performClick();
        assertEquals("[" + EGGS + ",{\"name\":\"Duck breast\",\"cookBook\":\"Sear after\",\"time\":120,\"temp\":655,\"isDefault\":false}]", stored());

        edit = edit(1);
        edit.findViewById(R.id.ll_sous_set_temp).performClick();
        // In ℉ a single picker lists whole degrees from 68 at index 0 to 204 at index 136, so
        // index 200 − 68 picks 200 ℉.
        NumberPickerView temp = picker(R.id.np_sous_set_temp_f);
        assertEquals("146", temp.getContentByCurrValue());
        assertEquals("68", temp.getDisplayedValues()[0]);
        assertEquals("204", temp.getDisplayedValues()[136]);
        temp.setValue(200 - 68);
        confirmPicker(R.id.tv_sous_set_temp_confirm);
        ((EditText) edit.findViewById(R.id.tv_preset_name)).setText("Eggs");
        edit.findViewById(R.id.tv_preset_confirm).performClick();
        // 200 ℉ is 93.33 ℃, stored as 933 tenths. Eggs had no cookBook, so an empty one is
        // written, and Eggs stays first in the list.
        assertTrue(stored().startsWith("[{\"name\":\"Eggs\",\"cookBook\":\"\",\"time\":95,\"temp\":933,"));
        assertTrue(stored().contains("Duck breast"));
    }

    @Test
    public void presetImageComesFromCameraOrAlbumThroughCropAndCanBeDeleted() throws Exception {
        openPresets("\u2103", "[" + EGGS + "]");
        SousVideEditPresetActivity edit = edit(1);
        edit.findViewById(R.id.iv_preset_camera).performClick();
        // The camera button first asks for the camera permission and shows no chooser until it is
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is delivered by hand; 0 is PackageManager.PERMISSION_GRANTED.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});

        // After the grant the chooser dialog appears, and its album row starts an ACTION_PICK for
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_bg_album).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // createNewFile puts a plain file where the external Pictures folder belongs, so no folder
        // can be made there.
        assertTrue(pictures.createNewFile());
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // With that file in the way, the picked image gets no crop; the activity started next
        // carries the permission request's code instead.
        assertEquals(asked.requestCode, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        assertTrue(pictures.delete());
        // Once the file is gone, the same pick result starts a crop of the picked Uri.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(edit).getNextStartedActivityForResult().intent.getData());

        edit.findViewById(R.id.iv_preset_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_bg_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera is told to write its shot to a content Uri.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        // The camera result has no data; the crop takes the shot from the Uri given to the camera.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(shot, crop.getData());
        // The crop output file is named from the device id. No crop app runs here, so the test
        // writes a 30 × 10 PNG there before returning OK.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(cropped.getName().startsWith(devId));
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(((ImageView) edit.findViewById(R.id.iv_preset_image)).getDrawable() instanceof BitmapDrawable);
        edit.findViewById(R.id.tv_preset_confirm).performClick();
        // Confirm records the cropped file's name under the image key, and after a reload the grid
        // card shows the bitmap.
        assertTrue(stored().contains("\"image\":\"" + cropped.getName() + "\""));
        controller.pause().resume();
        assertTrue(((ImageView) card(1).findViewById(R.id.iv_preset_image)).getDrawable() instanceof BitmapDrawable);
        // Reopening and confirming without touching the image keeps the same file name.
        edit(1).findViewById(R.id.tv_preset_confirm).performClick();
        assertTrue(stored().contains("\"image\":\"" + cropped.getName() + "\""));

        edit = edit(1);
        edit.findViewById(R.id.iv_preset_camera).performClick();
        // Delete in the chooser removes the file at once and shows the default mipmap; confirming
        // then drops the image key.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_bg_delete).performClick();
        assertFalse(cropped.exists());
        assertEquals(R.mipmap.icon_sous_vide_preset_image,
                shadowOf(((ImageView) edit.findViewById(R.id.iv_preset_image)).getDrawable()).getCreatedFromResId());
        edit.findViewById(R.id.tv_preset_confirm).performClick();
        assertFalse(stored().contains("image"));
        controller.pause().resume();
        assertEquals(R.mipmap.icon_sous_vide_preset_image,
                shadowOf(((ImageView) card(1).findViewById(R.id.iv_preset_image)).getDrawable()).getCreatedFromResId());

        // Duck's image was named for its place before Eggs is deleted; a new preset's crop keeps off it.
        File duck = new File(pictures, devId + "2cookbook.png");
        try (FileOutputStream out = new FileOutputStream(duck)) {
            out.write(1);
        }
        // The image key is put first in Duck's JSON by replacing its opening brace.
        prefs().edit().putString(devId + "cookBook", "[" + EGGS + "," + DUCK.replace("{", "{\"image\":\"" + duck.getName() + "\",") + "]").commit();
        controller.pause().resume();
        // Deleting card 1 removes Eggs, so Duck moves to position 1 while its file name still
        // carries 2.
        card(1).findViewById(R.id.ll_preset).performLongClick();
        card(1).findViewById(R.id.iv_preset_delete).performClick();
        presets.findViewById(R.id.tv_delete_done).performClick();
        presets.findViewById(R.id.iv_add_preset).performClick();
        edit = next(presets, SousVideEditPresetActivity.class);
        edit.findViewById(R.id.iv_preset_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_bg_album).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Duck's file still holds the single byte written above, so starting the new preset's crop
        // did not reuse that name.
        assertEquals(1, duck.length());
    }
}
