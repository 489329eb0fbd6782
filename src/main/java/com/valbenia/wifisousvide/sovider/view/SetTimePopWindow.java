/*
 * Popup for a cooking duration, with an hour picker (00–99) and a minute picker (00–59) preset
 * from a minute count. Cancel only dismisses.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valbenia.wifisousvide.R;

/**
 * 描述 SV控制界面 时长的小时与分钟的选择控件
 */
public class SetTimePopWindow extends PopupWindow {

    /**
     * time is in minutes: 125 gives 02:05, and the largest value the pickers show is 99:59, i.e.
     * 5999 minutes.
     */
    public SetTimePopWindow(Context context, int time) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A touch outside does not dismiss this popup, unlike the temperature popups.
        setOutsideTouchable(false);
        setTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sous_set_time_pop_window, null);
        setContentView(view);
        NumberPickerView hourpicker = view.findViewById(R.id.np_sous_set_time_hour);
        NumberPickerView minpicker = view.findViewById(R.id.np_sous_set_time_min);
        // Two-digit labels for 0–99 hours; the index equals the hour.
        String[] hours = new String[100];
        for (int i = 0; i < 100; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = i + "";
            }
        }

        hourpicker.setDisplayedValues(hours);
        hourpicker.setMinValue(0);
        hourpicker.setMaxValue(99);
        hourpicker.setValue(time / 60);
        hourpicker.setHintText(":");
        String[] mins = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mins[i] = "0" + i;
            } else {
                mins[i] = i + "";
            }
        }
        minpicker.setDisplayedValues(mins);
        minpicker.setMinValue(0);
        minpicker.setMaxValue(59);
        minpicker.setValue(time % 60);

        view.findViewById(R.id.tv_sous_set_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
