/*
 * An EditText that hides its hint while it has focus and shows it again when focus leaves. The
 * hint from construction is saved and restored, so the hint shown after focus is lost is always
 * that saved one, even if setHint is called elsewhere.
 */
package com.valbenia.wifisousvide.base.setting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class TimeZoneSearchEditText extends EditText {
    private String hint;

    public TimeZoneSearchEditText(Context context) {
        super(context);
        init();
    }

    public TimeZoneSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The hint from the layout is kept once at construction; without one it stays null.
        hint = getHint() == null ? null : getHint().toString();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Clearing the hint on focus lets the field look empty while the user types a search.
        if (focused) {
            setHint("");
        } else {
            setHint(hint);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
