/*
 * Popup for a Fahrenheit temperature in whole degrees, 68–204, preset from temp. Cancel only
 * dismisses.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valbenia.wifisousvide.R;

/**
 * 描述 SV控制界面 设置F温度
 */
public class SetTempFPopWindow extends PopupWindow {

    public SetTempFPopWindow(Context context, int temp) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sous_set_temp_f_pop_window, null);
        setContentView(view);
        NumberPickerView mTempPicker = view.findViewById(R.id.np_sous_set_temp_f);
        // 137 labels, 68 to 204; the index is degrees minus 68, so 140 °F is index 72.
        String[] temps = new String[137];
        for (int i = 0; i < 137; i++) {
            temps[i] = (68 + i) + "";
        }
        mTempPicker.setDisplayedValues(temps);
        mTempPicker.setMinValue(0);
        mTempPicker.setMaxValue(136);
        mTempPicker.setValue(temp - 68);
        mTempPicker.setHintText("℉");
        view.findViewById(R.id.tv_sous_set_temp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
