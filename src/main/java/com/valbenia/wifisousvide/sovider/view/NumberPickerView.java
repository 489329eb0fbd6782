/*
 * Extends the platform NumberPicker so callers work with the shown strings and receive their own
 * listener type. The hint is painted over the wheel after the normal drawing, at 80% of the width
 * and near the vertical centre.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of displayed values with a hint drawn beside the selected one, such as ":" between
 * hours and minutes.
 */
public class NumberPickerView extends NumberPicker {

    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hintText;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eighteen scaled pixels, so the hint follows the user's font size setting.
        hintPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 18);
        // NumberPicker is a layout, so this is needed for onDraw to run and paint the hint.
        setWillNotDraw(false);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    /**
     * Replaces the values even when the new list is shorter than the current range.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // The old array is cleared first so the picker never pairs it with the new range while min
        // and max change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public String getContentByCurrValue() {
        // Subtracts the minimum because the array is indexed from the first value, not by value;
        // with min 1 and value 3, index 2 is returned.
        return getDisplayedValues()[getValue() - getMinValue()];
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // Wraps the caller's listener so it receives this view typed as NumberPickerView.
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hintText != null) {
            canvas.drawText(hintText, getWidth() * 0.8f, getHeight() / 2f + hintPaint.getTextSize() / 3, hintPaint);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
