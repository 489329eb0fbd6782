/*
 * Shows a device's cooking presets in a two-column grid and lets the user start, edit, add or
 * delete them. One list instance is shared with PresetAdapter. onResume refills it in place with
 * the built-in presets followed by the user presets stored as JSON in shared preferences under the
 * device id plus "cookBook", and the adapter's callbacks act on it by position. A long press
 * enters delete mode, which done() or emptying the list leaves. Starting a preset publishes it to
 * the device and closes the screen.
 */
package com.valbenia.wifisousvide.sovider.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;
import com.valbenia.wifisousvide.sovider.adapter.PresetAdapter;
import com.valbenia.wifisousvide.sovider.bean.PresetBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SousVidePresetActivity extends BaseActivity implements PresetAdapter.PresetCallback{

    private String devId;
    private ITuyaDevice mDevice;
    private String unit;
    private ImageView addImage;
    private TextView doneText;

    private RecyclerView recyclerView;
    private PresetAdapter adapter;

    private SharedPreferences sharedPreferences;

    /**
     * Built-in presets, built once in onCreate and put ahead of the stored ones on each resume, so
     * user presets always follow them in presetBeans.
     */
    private List<PresetBean> defaultBeans = new ArrayList<>();
    /**
     * The adapter holds this same instance, so the list is only changed in place with clear,
     * addAll and remove; reassigning it would leave the adapter showing the old list.
     */
    private List<PresetBean> presetBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sous_vide_preset);
        devId = getIntent().getStringExtra("devId");
        unit = getIntent().getStringExtra("unit");

        mDevice = TuyaHomeSdk.newDeviceInstance(devId);
        sharedPreferences = getSharedPreferences("com.valbenia.wifisousvide", MODE_PRIVATE);

        addImage = findViewById(R.id.iv_add_preset);
        doneText = findViewById(R.id.tv_delete_done);
        recyclerView = findViewById(R.id.rv_sous_vide_preset);

        GridLayoutManager manager = new GridLayoutManager(this,2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The empty placeholder spans the whole row
                if(presetBeans.size()==0)
                    return manager.getSpanCount();
                else return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new PresetAdapter(this,presetBeans,this,unit);
        recyclerView.setAdapter(adapter);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SousVidePresetActivity.this, SousVideEditPresetActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });



        initDefaultPreset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so presets saved by the edit screen appear on return; the "[]"
        // fallback makes a device with nothing stored show only the built-in presets.
        String books = sharedPreferences.getString(devId+"cookBook","[]");
        Gson gson = new Gson();
        // Clearing first keeps each resume from appending the same presets again.
        presetBeans.clear();
        presetBeans.addAll(defaultBeans);
        presetBeans.addAll(gson.fromJson(books,new TypeToken<ArrayList<PresetBean>>() {}.getType()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDevice) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void done(View view) {
        addImage.setVisibility(View.VISIBLE);
        doneText.setVisibility(View.GONE);
        adapter.setDelete(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Temperature is in tenths of a degree Celsius and time is in minutes, as PresetAdapter
     * renders them: 550 shows as 55.0 ℃ or 131 ℉, and 45 shows as 00:45.
     */
    private void initDefaultPreset(){
        PresetBean bean = new PresetBean();
        bean.setDefault(true);
        bean.setTemp(550);
        bean.setTime(45);
        bean.setName("Tender Steaks");
        defaultBeans.add(bean);
    }

    @Override
    public void presetClick(int position) {
        // Built-in presets cannot be edited. The position sent is an index into the combined list,
        // so it counts the built-in entries ahead of the user ones.
        if(!presetBeans.get(position).isDefault()) {
            Intent intent = new Intent(this, SousVideEditPresetActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("unit", unit);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void presetLongClick() {
        // Swaps the add button for the done button and rebinds so delete icons appear on user
        // presets; done() undoes each of these steps.
        addImage.setVisibility(View.GONE);
        doneText.setVisibility(View.VISIBLE);
        adapter.setDelete(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteClick(int position) {
        // The position is the index in presetBeans captured when the card was bound.
        presetBeans.remove(position);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Built-in presets are added again in onResume, so only user presets are stored
        List<PresetBean> customBeans = new ArrayList<>();
        for (PresetBean bean : presetBeans) {
            if (!bean.isDefault())
                customBeans.add(bean);
        }
        String json = gson.toJson(customBeans);
        editor.putString(devId + "cookBook", json);
        // commit writes synchronously, so storage is current before the list is redrawn.
        editor.commit();
        // With nothing left to delete, the screen returns to add mode.
        if(presetBeans.size()==0){
            addImage.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.GONE);
            adapter.setDelete(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void emptyClick(){
        Intent intent = new Intent(this, SousVideEditPresetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("unit", unit);
        startActivity(intent);
    }

    @Override
    public void startPreset(int position) {
        HashMap<String, Object> dps = new HashMap<>();
        // Sends the preset's temperature and time as data points keyed "103" and "105" in one
        // fastjson object, such as {"103":550,"105":45} for the built-in preset.
        dps.put("103", presetBeans.get(position).getTemp());
        dps.put("105", presetBeans.get(position).getTime());
        String data = JSON.toJSONString(dps);
        // The screen closes whether publishing succeeds or fails; an error is only logged.
        mDevice.publishDps(data, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.i("mytag",code+error);
                finish();
            }

            @Override
            public void onSuccess() {
                finish();
            }
        });
    }
}
