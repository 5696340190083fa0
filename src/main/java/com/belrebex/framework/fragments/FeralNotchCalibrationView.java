package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.belrebex.napoleon_android.R;

/**
 * View that shows a text instruction as well as a moving line to calibrate the display safe area.
 */
class FeralNotchCalibrationView extends View {

    /**
     * Horizontal pixel position of the full-height calibration line. A new value shows only on the
     * next draw.
     */
    public int lineX = 0;
    /**
     * Width the text layout was last built for. It starts at 0, and the null check below forces
     * the first build even at width 0.
     */
    public int cachedWidth;

    public final Paint linePaint;
    public final Paint backgroundPaint;
    public final TextPaint textPaint;
    public StaticLayout layout;

    /**
     * Constructor.
     * @param context The context.
     * @param attrs The attributes.
     */
    public FeralNotchCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set up painters
        linePaint = new Paint();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(4);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40f);
    }

    // ========== PUBLIC METHODS ==========

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Check to see if we've resized
        int viewWidth = getWidth();
        // StaticLayout wraps to a fixed width, so it is rebuilt only when the width changes, not
        // on every frame.
        if (viewWidth != cachedWidth || this.layout == null) {
            String text = getResources().getString(R.string.Startup_OverrideNotchSize);
            this.layout = new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
            this.cachedWidth = viewWidth;
        }

        // Draw order matters: background, then line, then text, so the text is drawn over the
        // line.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.drawLine(lineX, 0, lineX, getHeight(), linePaint);
        canvas.save();
        // The layout's top edge lands at mid-height, so the text sits in the lower half.
        // save/restore keeps this shift from affecting later drawing.
        canvas.translate(0, (float)(getHeight() / 2.0));	// Note: This sets the position of the text in the vertical axis
        layout.draw(canvas);
        canvas.restore();
    }
}
