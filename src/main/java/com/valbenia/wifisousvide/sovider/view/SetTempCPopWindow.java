/*
 * Popup for a Celsius temperature in tenths of a degree, split into a whole-degree picker and a
 * one-digit decimal picker. The whole picker's index i shows 20 + i, covering 20–96. At 96 the
 * decimal picker is cut down to a single 0, so the highest choice is 96.0; a change listener keeps
 * the decimal picker in step when the whole degree moves onto or off 96. Cancel only dismisses.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valbenia.wifisousvide.R;

/**
 * 描述 SV控制界面 设置℃温度
 */
public class SetTempCPopWindow extends PopupWindow {

    public SetTempCPopWindow(Context context, int temp) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sous_set_temp_c_pop_window, null);
        setContentView(view);
        NumberPickerView mIntegerPicker = view.findViewById(R.id.np_sous_set_temp1);
        NumberPickerView mFloatPicker = view.findViewById(R.id.np_sous_set_temp2);
        // 77 labels, 20 to 96; the index is degrees minus 20.
        String[] inteegers = new String[77];
        for (int i = 0; i < 77; i++) {
            inteegers[i] = 20 + i + "";
        }
        mIntegerPicker.setDisplayedValues(inteegers);
        mIntegerPicker.setMinValue(0);
        mIntegerPicker.setMaxValue(76);
        // temp is in tenths: 655 gives index 45 (shown as 65) and decimal 5.
        int whole = temp / 10 - 20;
        mIntegerPicker.setValue(whole);
        mIntegerPicker.setHintText(".");
        // Index 76 is 96 °C, where only .0 is allowed.
        if (whole == 76) {
            String[] floats = new String[1];
            for (int i = 0; i < 1; i++) {
                floats[i] = i + "";
            }
            mFloatPicker.setDisplayedValues(floats);
            mFloatPicker.setMinValue(0);
            mFloatPicker.setMaxValue(0);
            mFloatPicker.setValue(0);
        } else {
            String[] floats = new String[10];
            for (int i = 0; i < 10; i++) {
                floats[i] = i + "";
            }
            mFloatPicker.setDisplayedValues(floats);
            mFloatPicker.setMinValue(0);
            mFloatPicker.setMaxValue(9);
            mFloatPicker.setValue(temp % 10);
        }


        // Moving onto 96 shrinks the decimal choices to "0"; moving off 96 restores 0–9 and resets
        // the decimal to 0; any other move keeps the current decimal.
        mIntegerPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldValue, int newValue) {
                if (newValue == 76) {
                    String[] floats = new String[1];
                    for (int i = 0; i < 1; i++) {
                        floats[i] = i + "";
                    }
                    mFloatPicker.refreshByNewDisplayedValues(floats);
                    mFloatPicker.setMinValue(0);
                    mFloatPicker.setMaxValue(0);
                    mFloatPicker.setValue(0);
                } else {
                    if (oldValue == 76) {
                        String[] floats = new String[10];
                        for (int i = 0; i < 10; i++) {
                            floats[i] = i + "";
                        }
                        mFloatPicker.refreshByNewDisplayedValues(floats);
                        mFloatPicker.setMinValue(0);
                        mFloatPicker.setMaxValue(9);
                        mFloatPicker.setValue(0);
                    }
                }
            }
        });

        view.findViewById(R.id.tv_sous_set_temp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
