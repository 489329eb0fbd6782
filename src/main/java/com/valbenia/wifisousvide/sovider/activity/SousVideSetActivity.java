/*
 * Lets the user switch a device's temperature unit and adjust its temperature calibration.
 * initData reads both values from the cached device bean's data points "108" and "110" and
 * registers this activity as the device listener. onDpUpdate copies reported changes into the same
 * two fields, and setData redraws from them. Taps only publish new values, so the screen changes
 * once the device reports them back through onDpUpdate.
 */
package com.valbenia.wifisousvide.sovider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valbenia.wifisousvide.R;
import com.valbenia.wifisousvide.base.base.activity.BaseActivity;
import com.valbenia.wifisousvide.base.base.utils.DeviceUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

public class SousVideSetActivity extends BaseActivity implements IDevListener {

    private ITuyaDevice mDevice;
    private DeviceBean deviceBean;
    private String devId;
    /**
     * Set while a calibration change is in flight so that repeated taps are ignored. It is cleared
     * by the publish callbacks, or at once when the new value is out of range.
     */
    private boolean isSetting = false;

    private ToggleButton unitSwitch;
    private TextView compenText;
    private TextView compenUnit;
    private ImageView subImage;
    private ImageView addImage;

    /**
     * True shows Celsius (℃) and false shows Fahrenheit (℉), as read from data point "108".
     */
    private boolean unit;
    /**
     * Raw value of data point "110" in tenths of a degree; setData divides it by 10 for display.
     */
    private int calibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sous_vide_set);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDevice) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
    }

    private void initViews() {
        unitSwitch = findViewById(R.id.bbq_unit_switch);
        compenText = findViewById(R.id.tv_temp_calibration);
        compenUnit = findViewById(R.id.tv_temp_calibration_unit);
        subImage = findViewById(R.id.iv_temp_calibration_sub);
        addImage = findViewById(R.id.iv_temp_calibration_add);

        unitSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HashMap<String, Object> dps = new HashMap<>();
                    // Flips the unit and zeroes the calibration in the same publish. Any exception
                    // from sending is discarded.
                    dps.put("108", !unit);
                    dps.put("110", 0);
                    DeviceUtils.sendCommand(dps, mDevice);
                } catch (Exception e) {
                }
            }
        });

        subImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSetting) {
                    isSetting = true;
                    if (unit) {
                        // Celsius steps by 0.1 and Fahrenheit by 1, matching the precision setData
                        // displays. For example, "1.5" minus 0.1 gives 1.4.
                        setCompenValue(Double.valueOf(compenText.getText().toString()) - 0.1);
                    } else {
                        setCompenValue(Integer.valueOf(compenText.getText().toString()) - 1);
                    }
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSetting) {
                    isSetting = true;
                    if (unit) {
                        setCompenValue(Double.valueOf(compenText.getText().toString()) + 0.1);
                    } else {
                        setCompenValue(Integer.valueOf(compenText.getText().toString()) + 1);
                    }
                }
            }
        });

    }

    private void initData() {
        devId = getIntent().getStringExtra("devId");
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        mDevice = TuyaHomeSdk.newDeviceInstance(devId);
        if (null != mDevice) {
            mDevice.registerDevListener(this);
        }

        // If the cached bean is absent, the fields keep their defaults and nothing is drawn until
        // the device reports data points.
        if (null != deviceBean) {
            unit = Boolean.valueOf(deviceBean.getDps().get("108")+"");
            calibration = Integer.valueOf(deviceBean.getDps().get("110")+"");
            setData();
        }
    }


    private void setData(){
        // The toggle is checked for Fahrenheit, the inverse of unit.
        unitSwitch.setChecked(!unit);
        if(unit){
            compenUnit.setText("\u2103");
            // Celsius keeps one decimal, so 15 shows as "1.5". Fahrenheit uses integer division,
            // so 15 shows as "1" and the tenths are dropped.
            compenText.setText(calibration/10.0+"");
        }else{
            compenUnit.setText("\u2109");
            compenText.setText(calibration/10+"");
        }
    }

    public void goBack(View view) {
        finish();
    }


    /**
     * Values beyond ±10.0 in Celsius or ±18.0 in Fahrenheit are rejected without publishing.
     * isSetting is cleared so the next tap still works.
     */
    private void setCompenValue(double value) {
        if(unit){
            if(Math.abs(value)>10.0){
                isSetting = false;
                return;
            }
        }else{
            if(Math.abs(value)>18.0){
                isSetting = false;
                return;
            }
        }
        HashMap<String, Object> dps = new HashMap<>();
        // Converts back to tenths: 1.4 becomes 14, and a Fahrenheit step from 1 to 2 becomes 20.
        // Rounding absorbs results such as 13.999… from the double arithmetic.
        dps.put("110", (int) Math.round(value*10));
        String data = JSON.toJSONString(dps);
        mDevice.publishDps(data, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                isSetting = false;
            }

            @Override
            public void onSuccess() {
                isSetting = false;
            }
        });
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // Only keys present in the update are applied, so a report about other data points leaves
        // unit and calibration as they were before redrawing.
        JSONObject object = JSONObject.parseObject(dpStr);
        if(object.get("108")!=null)
            unit = Boolean.valueOf(object.get("108")+"");
        if(object.get("110")!=null)
            calibration = Integer.valueOf(object.get("110")+"");
        setData();
    }

    @Override
    public void onRemoved(String devId) {

    }

    @Override
    public void onStatusChanged(String devId, boolean online) {

    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {

    }

    @Override
    public void onDevInfoUpdate(String devId) {

    }
}
