/*
 * Edits a stored cooking preset, or creates a new one, for one device. A preset holds a name, a
 * time in minutes, a temperature in tenths of a degree Celsius, notes and an optional background
 * image. initData loads the device's list from SharedPreferences as JSON and fills the views. The
 * picker popups write formatted text back into those views, and confirm parses that text into a
 * new PresetBean and saves the whole list. Picking an image runs through several activity results:
 * permission, then a choice dialog, then the camera or the album, then the crop. The fields
 * imageUri, cutName and imageUrl carry state between those steps.
 */
package com.valbenia.wifisousvide.sovider.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;
import com.valbenia.wifisousvide.base.base.utils.CommonUtil;
import com.valbenia.wifisousvide.base.base.utils.FileProviderCompat;
import com.valbenia.wifisousvide.sovider.bean.PresetBean;
import com.valbenia.wifisousvide.sovider.view.NumberPickerView;
import com.valbenia.wifisousvide.sovider.view.RoundedImagView;
import com.valbenia.wifisousvide.sovider.view.SetTempCPopWindow;
import com.valbenia.wifisousvide.sovider.view.SetTempFPopWindow;
import com.valbenia.wifisousvide.sovider.view.SetTimePopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SousVideEditPresetActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEditText;
    private RoundedImagView backgroudImage;
    private ImageView cameraImage;
    private LinearLayout timeLayout;
    private LinearLayout tempLayout;
    private TextView timeText;
    private TextView tempText;
    private EditText contentEditText;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * Temperature unit passed in the Intent. Only "℃" selects Celsius display and parsing; every
     * other value is treated as Fahrenheit.
     */
    private String unit;
    /**
     * The stored preset being edited, or null for a new one. Its null state picks the defaults in
     * initData and in the picker handlers.
     */
    private PresetBean presetBean;
    private SharedPreferences sharedPreferences;
    /**
     * Output Uri handed to the camera by openCamera; it is read again when request 19 returns.
     */
    private Uri imageUri;
    /**
     * One-based slot in the stored list, set as explained in initData.
     */
    private int position;
    private String devId;
    /**
     * File name, not a full path, of the background image under the external Pictures directory.
     * Null means the preset has no image.
     */
    private String imageUrl;
    /**
     * Name of the file that CutForPhoto last set up for the crop output.
     */
    private String cutName;
    private TextView tempUnitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sous_vide_edit_preset);
        // The views must be bound before initData, because initData writes text into them.
        initViews();
        initData();
    }

    private void initViews() {
        nameEditText = findViewById(R.id.tv_preset_name);
        backgroudImage = findViewById(R.id.iv_preset_image);
        cameraImage = findViewById(R.id.iv_preset_camera);
        timeLayout = findViewById(R.id.ll_sous_set_time);
        tempLayout = findViewById(R.id.ll_sous_set_temp);
        timeText = findViewById(R.id.tv_sous_set_time);
        tempText = findViewById(R.id.tv_target_temp);
        tempUnitText = findViewById(R.id.tv_target_temp_unit);
        contentEditText = findViewById(R.id.et_preset_content);
        cancelText = findViewById(R.id.tv_preset_cancel);
        confirmText = findViewById(R.id.tv_preset_confirm);

        // The confirm button is enabled only while the name is non-empty. The watcher also fires
        // when initData sets the name of an existing preset, which enables confirm for it.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 0) {
                    confirmText.setBackgroundResource(R.drawable.bg_sous_vide_confirm_btn);
                    confirmText.setEnabled(true);
                } else {
                    confirmText.setBackgroundResource(R.drawable.bg_sous_vide_confirm_disable);
                    confirmText.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cameraImage.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    private void initData() {
        devId = getIntent().getStringExtra("devId");
        unit = getIntent().getStringExtra("unit");
        // A missing "position" extra reads as 0, which means a new preset.
        position = getIntent().getIntExtra("position", 0);

        sharedPreferences = getSharedPreferences("com.valbenia.wifisousvide", MODE_PRIVATE);
        // The list is stored under the device id followed by "cookBook". The default "[]" parses
        // to an empty list, so a device with no presets still gets a list.
        String cookBookJson = sharedPreferences.getString(devId + "cookBook", "[]");
        Gson gson = new Gson();
        ArrayList<PresetBean> presetBeens = gson.fromJson(cookBookJson, new TypeToken<ArrayList<PresetBean>>() {
        }.getType());

        // position is the index in the grid, where the built-in preset comes first, so a nonzero
        // position selects entry position - 1 of the stored list. Zero means a new preset, which
        // takes the position it will have once appended.
        if (position != 0) {
            presetBean = presetBeens.get(position - 1);
            imageUrl = presetBean.getImage();
        } else {
            position = presetBeens.size() + 1;
        }

        if (presetBean != null) {
            nameEditText.setText(presetBean.getName());
            if (presetBean.getCookBook() != null) {
                contentEditText.setText(presetBean.getCookBook());
            }
            String minHourText;
            // Time is stored in minutes and shown as two-digit hours and minutes. For example, 90
            // shows as "01:30".
            if (presetBean.getTime() / 60 < 10) {
                minHourText = "0" + presetBean.getTime() / 60;
            } else {
                minHourText = String.valueOf(presetBean.getTime() / 60);
            }
            String sencondMinText;
            if (presetBean.getTime() % 60 < 10) {
                sencondMinText = "0" + presetBean.getTime() % 60;
            } else {
                sencondMinText = String.valueOf(presetBean.getTime() % 60);
            }
            timeText.setText(minHourText + ":" + sencondMinText);
            // Temperature is stored in tenths of a degree Celsius. For example, 655 shows as
            // "65.5" ℃. In Fahrenheit it becomes 65.5 × 1.8 + 32 = 149.9, plus 0.5 for rounding,
            // which truncates to 150.
            if (unit.equals("℃")) {
                tempText.setText(presetBean.getTemp() / 10.0 + "");
            } else {
                tempText.setText(((int) (presetBean.getTemp() / 10.0 * 1.8 + 32 + 0.5)) + "");
            }
            if (presetBean.getImage() != null) {
                // Only the file name is stored. If the file is gone from external Pictures, the
                // layout's default image stays.
                File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                File file = new File(dir, presetBean.getImage());
                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        Bitmap bitmapBg = BitmapFactory.decodeStream(fis);
                        backgroudImage.setImageBitmap(bitmapBg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A new preset starts at 20.0 ℃ or 68 ℉, which is the same temperature. Confirm stays
            // disabled until a name is typed.
            if (unit.equals("℃")) {
                tempText.setText("20.0");
            } else {
                tempText.setText("68");
            }
            confirmText.setBackgroundResource(R.drawable.bg_sous_vide_confirm_disable);
            confirmText.setEnabled(false);
        }
        tempUnitText.setText(unit);
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_preset_camera:
                // All three permissions are requested, but requestPermission checks only whether
                // the first, CAMERA, is already granted.
                String[] mPermissions = {Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                };
                requestPermission(mPermissions);
                break;
            case R.id.ll_sous_set_time:
                // The pickers start from the stored preset's values, or from defaults for a new
                // one, not from the current text.
                if (presetBean == null) {
                    showSetTimeDialog(0);
                } else {
                    showSetTimeDialog(presetBean.getTime());
                }
                break;
            case R.id.ll_sous_set_temp:
                if (unit.equals("℃")) {
                    if (presetBean == null) {
                        // The Celsius popup takes tenths of a degree, so "200" means 20.0 ℃. The
                        // Fahrenheit popup takes whole degrees.
                        showTargetTempCDialog("200");
                    } else {
                        showTargetTempCDialog(presetBean.getTemp() + "");
                    }
                } else {
                    if (presetBean == null) {
                        showTargetTempFDialog("68");
                    } else {
                        showTargetTempFDialog(((int) (presetBean.getTemp() / 10.0 * 1.8 + 32 + 0.5)) + "");
                    }
                }
                break;
            case R.id.tv_preset_cancel:
                finish();
                break;
            case R.id.tv_preset_confirm:

                // The new bean is built entirely from the views. The local name hides the
                // presetBean field.
                PresetBean presetBean = new PresetBean();
                presetBean.setName(nameEditText.getText().toString());
                presetBean.setImage(imageUrl);
                presetBean.setCookBook(contentEditText.getText().toString());
                // timeText must hold two integers separated by a colon, as written by initData and
                // the time popup. For example, "01:30" gives 1 × 60 + 30 = 90 minutes.
                String[] times = timeText.getText().toString().split(":");
                presetBean.setTime(Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]));
                if (unit.equals("℃")) {
                    // Celsius text such as "65.5" becomes 655, and the cast truncates any further
                    // digits. Fahrenheit text must be a whole number: "150" gives (150 − 32) / 1.8
                    // × 10 ≈ 655.6, which truncates to 655.
                    presetBean.setTemp((int) (Double.valueOf(tempText.getText().toString()) * 10));
                } else {
                    presetBean.setTemp((int) ((Integer.valueOf(tempText.getText().toString()) - 32) / 1.8 * 10));
                }

                // The list is read again at confirm time, so the write is based on what is stored
                // now, not on the list that initData loaded.
                String cookBookJson = sharedPreferences.getString(devId + "cookBook", "[]");
                Gson gson = new Gson();
                ArrayList<PresetBean> presetBeens = gson.fromJson(cookBookJson, new TypeToken<ArrayList<PresetBean>>() {
                }.getType());


                // If position - 1 is past the last index, the preset is appended. Otherwise it
                // replaces the entry at that index.
                if (position > presetBeens.size()) {
                    presetBeens.add(presetBean);
                } else {
                    presetBeens.set(position - 1, presetBean);
                }

                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString(devId + "cookBook", gson.toJson(presetBeens));
                // commit writes synchronously, so the list is saved before the screen closes.
                edit.commit();
                finish();
                break;
        }
    }

    private void requestPermission(String[] mPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(mPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Request code 20 is the one that onRequestPermissionsResult accepts.
                this.requestPermissions(mPermissions, 20);
            } else {
                showSelectBgDialog();
            }
        } else {
            showSelectBgDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored here.
        if (requestCode != 20 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // An empty result array, which comes from an interrupted request, counts as denied. Every
        // permission must be granted before the dialog opens; a denial does nothing further.
        boolean isPass = grantResults.length > 0;
        if (grantResults.length > 0) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isPass = false;
                    break;
                }
            }
        }
        if (isPass) {
            showSelectBgDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes: 19 is a camera capture into imageUri and 1 is an album pick. Both go on
        // to the crop step, which returns as 2, unless its output file could not be made.
        Intent cutIntent;
        switch (requestCode) {

            case 19:
                // Relies on imageUri having been set by openCamera before the capture started.
                cutIntent = CutForPhoto(imageUri);
                if (cutIntent != null) {
                    startActivityForResult(cutIntent, 2);
                }
                break;
            case 1:
                // The album's result carries the picked image's Uri in the data Intent.
                Uri uri = data.getData();
                cutIntent = CutForPhoto(uri);
                if (cutIntent != null) {
                    startActivityForResult(cutIntent, 2);
                }
                break;
            case 2:
                // Only the file name is kept in imageUrl: the name CutForPhoto wrote to.
                imageUrl = cutName;
                File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                File file = new File(dir, imageUrl);
                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        Bitmap bitmapBg = BitmapFactory.decodeStream(fis);
                        backgroudImage.setImageBitmap(bitmapBg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 sends the picked image to the crop step in onActivityResult.
        startActivityForResult(intent, 1);
    }

    public void openCamera() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Names the photo by the current time, to the second. For example,
        // "valbenia20240101120000.png".
        String name = "valbenia" + dateFormat.format(new Date(System.currentTimeMillis())) + ".png";
        File file = new File(dir, name);
        String filePath = file.getPath();
        // Strips the file name to get the parent directory, which is created if it is missing.
        filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The Uri is kept in the field because the camera result does not return it.
        imageUri = FileProviderCompat.getUriForFile(this, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, 19);
    }

    private Intent CutForPhoto(Uri uri) {

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            //设置裁剪之后的图片路径文件
            // Each crop gets a new name, so it never writes over another preset's image.
            cutName = devId + System.currentTimeMillis() + "cookbook.png";
            File cutFile = new File(dir, cutName);
            // The output file is recreated empty, so the crop writes to a fresh file.
            if (cutFile.exists()) { //如果已经存在，则先删除
                cutFile.delete();
            }
            cutFile.createNewFile();
            //初始化 uri
            Uri imageUri = Uri.fromFile(cutFile); //获取文件的Uri
            intent.putExtra("crop", true);//进行修剪
            // aspectX aspectY 是宽高的比例
            if (Build.MANUFACTURER.equals("HUAWEI")) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 1);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            systemService.getDefaultDisplay().getMetrics(displayMetrics);
            // The output is the screen width minus 30 dp wide and 60 dp tall.
            intent.putExtra("outputX", displayMetrics.widthPixels - CommonUtil.dp2px(this, 30f));
            intent.putExtra("outputY", CommonUtil.dp2px(this, 60f));

            intent.putExtra("scale", true);
            // No bitmap is returned in the Intent. The crop goes to the EXTRA_OUTPUT file, which
            // request 2 finds through cutName.
            intent.putExtra("return-data", false);

            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the crop activity is given read access to the source Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showSelectBgDialog() {
        // A bottom sheet with four choices: album, camera, delete and cancel.
        final Dialog dialog = new Dialog(this, R.style.NormalDialog);
        dialog.setContentView(View.inflate(this, R.layout.dialog_ith_select_bg, null));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//可设置dialog的位置
        dialogWindow.setWindowAnimations(R.style.BottomDialogStyle);//添加动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.rl_select_bg_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAlbum();
            }
        });
        dialog.findViewById(R.id.rl_select_bg_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });
        dialog.findViewById(R.id.rl_select_bg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Delete removes the image file at once and clears imageUrl. The stored list
                // changes only when confirm saves.
                File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                if (imageUrl != null) {
                    File file = new File(dir, imageUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                imageUrl = null;
                backgroudImage.setImageResource(R.mipmap.icon_sous_vide_preset_image);
            }
        });
        dialog.findViewById(R.id.rl_select_bg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showTargetTempFDialog(String currTemp) {
        final SetTempFPopWindow popWindow = new SetTempFPopWindow(this, Integer.valueOf(currTemp));
        popWindow.setBackgroundDrawable(null);
        int[] location = new int[2];
        tempLayout.getLocationOnScreen(location);
        //设置view的显示位置
        popWindow.setAnimationStyle(R.style.settime_pop_animation);
        // The popup opens at the layout's screen position, shifted 20 dp to the left.
        popWindow.showAtLocation(tempLayout, Gravity.NO_GRAVITY, location[0] - CommonUtil.dp2px(this, 20), location[1]);
        View view = popWindow.getContentView();
        final NumberPickerView tempPickerView = view.findViewById(R.id.np_sous_set_temp_f);
        View tempSetText = view.findViewById(R.id.tv_sous_set_temp_confirm);
        tempSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempText.setText(tempPickerView.getContentByCurrValue());
                popWindow.dismiss();
            }
        });

    }

    private void showTargetTempCDialog(String currTemp) {
        final SetTempCPopWindow popWindow = new SetTempCPopWindow(this, Integer.valueOf(currTemp));
        popWindow.setBackgroundDrawable(null);
        int[] location = new int[2];
        tempLayout.getLocationOnScreen(location);
        //设置view的显示位置
        popWindow.setAnimationStyle(R.style.settime_pop_animation);
        popWindow.showAtLocation(tempLayout, Gravity.NO_GRAVITY, location[0] - CommonUtil.dp2px(this, 20), location[1]);
        View view = popWindow.getContentView();
        final NumberPickerView tempPickerView1 = view.findViewById(R.id.np_sous_set_temp1);
        final NumberPickerView tempPickerView2 = view.findViewById(R.id.np_sous_set_temp2);
        View tempSetText = view.findViewById(R.id.tv_sous_set_temp_confirm);
        tempSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is joined as whole degrees, a dot and tenths. For example, "65", "."
                // and "5" give "65.5", which confirm parses to 655.
                tempText.setText(tempPickerView1.getContentByCurrValue() + "." + tempPickerView2.getContentByCurrValue());
                popWindow.dismiss();
            }
        });

    }

    private void showSetTimeDialog(int minutes) {
        final SetTimePopWindow popWindow = new SetTimePopWindow(this, minutes);
        popWindow.setBackgroundDrawable(null);
        int[] location = new int[2];
        timeLayout.getLocationOnScreen(location);
        //设置view的显示位置
        popWindow.setAnimationStyle(R.style.settime_pop_animation);
        popWindow.showAtLocation(timeLayout, Gravity.NO_GRAVITY, location[0] - CommonUtil.dp2px(this, 20), location[1]);
        View view = popWindow.getContentView();
        final NumberPickerView hourPickerView = view.findViewById(R.id.np_sous_set_time_hour);
        final NumberPickerView minPickerView = view.findViewById(R.id.np_sous_set_time_min);
        View TimeSetText = view.findViewById(R.id.tv_sous_set_time_confirm);
        TimeSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes hours and minutes as "H:M" text, which confirm splits at the colon.
                timeText.setText(hourPickerView.getContentByCurrValue() + ":" + minPickerView.getContentByCurrValue());
                popWindow.dismiss();
            }
        });

    }
}
