/*
 * Draws its text with a vertical gradient from 0xFFFF8C10 at the bottom edge to 0xFFFFBD3E at the
 * top, centered in the view. The gradient and text bounds are rebuilt on every onDraw, so size and
 * text changes are followed, and super.onDraw is not called, so this drawText is the only text
 * painted.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述 文字颜色由底部橙色渐变到顶部黄色
 */
public class GradientColorTextView extends AppCompatTextView {

    private int mViewHeight = 0;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Rect mTextBound = new Rect();

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;

    @Override
    protected void onDraw(Canvas canvas) {
        mViewHeight = this.getMeasuredHeight();
        mPaint = getPaint();
        String mTipText = getText().toString();
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // Runs from y = height (first color) to y = 0 (second color).
        mLinearGradient = new LinearGradient(
                0, mViewHeight, 0, 0,
                new int[]{0xFFFF8C10, 0xFFFFBD3E}, null,
                Shader.TileMode.REPEAT);
        mPaint.setShader(mLinearGradient);
        // x centers the text-bound width; the baseline sits half the bound height below the
        // middle, roughly centering the glyph box vertically.
        canvas.drawText(mTipText, getMeasuredWidth()/2.f-mTextBound.width()/2.f , getMeasuredHeight()/2.f+mTextBound.height()/2.f, mPaint);
    }
}
