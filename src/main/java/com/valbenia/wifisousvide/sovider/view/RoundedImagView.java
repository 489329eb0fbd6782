/*
 * Clips the image to a rounded rectangle the size of the view on each draw, then lets ImageView
 * draw inside that clip.
 */
package com.valbenia.wifisousvide.sovider.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valbenia.wifisousvide.base.base.utils.CommonUtil;

/**
 * An ImageView whose content is clipped to corners rounded by 8dp.
 */
@SuppressLint("AppCompatCustomView")
public class RoundedImagView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked out on every draw from the density; 8 dp is 24 px at density 3.
        float radius = CommonUtil.dp2px(getContext(), 8);
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save before the clip and restore after, so the clip ends with this view's own content.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
