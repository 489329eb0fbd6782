/*
 * Popup for a cooking delay, with an hour picker (00–23) and a minute picker (00–59) preset from a
 * minute count. A switch turns both pickers on or off and swaps the timer icon; the pickers start
 * enabled or disabled to match the switch's state in the layout. Cancel only dismisses.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.valbenia.wifisousvide.R;

/**
 * 描述 SV控制界面 推迟烹饪的小时与分钟的选择控件
 */
public class SetDelayedPopWindow extends PopupWindow {

    /**
     * interval is in minutes, expected 0–1439: 90 gives hour 1 and minute 30.
     */
    public SetDelayedPopWindow(Context context, int interval) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sous_set_delay_pop_window, null);
        setContentView(view);
        NumberPickerView hourpicker = view.findViewById(R.id.np_sous_set_time_hour);
        NumberPickerView minpicker = view.findViewById(R.id.np_sous_set_time_min);
        ImageView iv = view.findViewById(R.id.iv_sous_delay_icon);
        final Switch sw = view.findViewById(R.id.sous_delay_switch);
        // Two-digit labels whose index equals the value, so picker value i shows the label for i.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = i + "";
            }
        }
        hourpicker.setDisplayedValues(hours);
        hourpicker.setMinValue(0);
        hourpicker.setMaxValue(23);
        hourpicker.setValue(interval / 60);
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
        minpicker.setValue(interval % 60);
        // The icon is not set here, so the layout's icon stays until the switch is first toggled.
        hourpicker.setEnabled(sw.isChecked());
        minpicker.setEnabled(sw.isChecked());
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                hourpicker.setEnabled(isChecked);
                minpicker.setEnabled(isChecked);
                if (isChecked) {
                    iv.setImageResource(R.mipmap.icon_sous_vide_timer_enable);
                } else
                    iv.setImageResource(R.mipmap.icon_sous_vide_timer_disable);

            }
        });

        view.findViewById(R.id.tv_sous_set_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
