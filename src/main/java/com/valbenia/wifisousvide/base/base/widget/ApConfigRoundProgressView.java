/*
 * Draws a progress ring in three passes on each draw: a light grey full circle as the track, the
 * gradient arc over it, then the percent text in the end colour. Every setter stores its value and
 * invalidates, so a change shows on the next frame. Nothing is capped when it is stored, only when
 * it is drawn.
 */
package com.valbenia.wifisousvide.base.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a gradient from the start to the end colour, with
 * the whole percent in its middle.
 */
public class ApConfigRoundProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startColor = Color.BLUE;
    private int endColor = Color.BLUE;
    /**
     * 0 to 100; larger values draw a full ring.
     */
    private float progress;

    public ApConfigRoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, and the oval is inset by that much so the
        // thick line stays inside the view; a 240 px wide view gets a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setShader(null);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, startColor, endColor));
        // Sweep is progress as a share of 360 degrees, starting from the top; 45 gives 162
        // degrees, and any value over 100 gives a full turn.
        canvas.drawArc(oval, -90, 360 * Math.min(progress, 100) / 100, false, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(endColor);
        paint.setTextSize(getHeight() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The number is cut to a whole percent, so 99.9 shows 99%; the baseline is lowered by a
        // third of the text size to sit near the vertical centre.
        canvas.drawText((int) Math.min(progress, 100) + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
