/*
 * Draws a ring whose filled arc shows a percentage, the value over its maximum in the middle, and
 * an optional title underneath. setupView stores the numbers and asks for a redraw. onMeasure asks
 * for a fixed square, and onDraw works out every size from the smaller side.
 */
package com.talsadex.patient.UI.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring filled to a percentage, with the value out of its maximum inside and the title below.
 */
public class DoughnutGraphView extends View {

    /**
     * Requested width and height in density-independent pixels, turned into pixels in onMeasure.
     */
    private static final int SIZE_DP = 120;

    private final boolean darkStyle;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    /**
     * The three numbers and the title stay null until setupView. onDraw then shows 0 and "-" in
     * their place.
     */
    private Integer doughnutPercentage;
    private Integer doughnutValue;
    private Integer doughnutMaxValue;
    private String title;

    public DoughnutGraphView(Context context, boolean darkStyle) {
        super(context);
        this.darkStyle = darkStyle;
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public void setupView(int percentage, int value, Integer maxValue, String title) {
        doughnutPercentage = percentage;
        doughnutValue = value;
        doughnutMaxValue = maxValue;
        this.title = title;
        // Without this the view would keep its old picture until something else redraws it.
        invalidate();
    }

    public Integer getDoughnutPercentage() {
        return doughnutPercentage;
    }

    public Integer getDoughnutValue() {
        return doughnutValue;
    }

    public Integer getDoughnutMaxValue() {
        return doughnutMaxValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the requested size unless the parent's limits are smaller or the
        // parent gives an exact size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight());
        // With a side of 240 pixels: a stroke of 24, 40 for the title and a ring box of 240 - 40 -
        // 24 = 176.
        float stroke = side / 10;
        float titleSpace = side / 6;
        float ringSide = side - titleSpace - stroke;
        // The stroke is centered on the box edge, so the top is set stroke/2 down to keep the ring
        // inside the view. For a 240 by 240 view the box runs from 32 to 208 across and from 12 to
        // 188 down.
        ringBounds.set((getWidth() - ringSide) / 2, stroke / 2, (getWidth() + ringSide) / 2, stroke / 2 + ringSide);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(darkStyle ? Color.DKGRAY : Color.LTGRAY);
        // The full grey track goes first, so the filled arc is drawn over it.
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        int percentage = doughnutPercentage == null ? 0 : doughnutPercentage;
        // Starts at the top (-90 degrees) and runs clockwise: 25 percent sweeps 90 degrees. Values
        // above 100 would still draw a full ring.
        canvas.drawArc(ringBounds, -90, 360f * percentage / 100, false, ringPaint);

        textPaint.setTextSize(ringSide / 5);
        // A missing maximum shows as "-", so value 3 with no maximum reads "3/-".
        String value = (doughnutValue == null ? 0 : doughnutValue) + "/" + (doughnutMaxValue == null ? "-" : doughnutMaxValue);
        // Moving the baseline down by a third of the text size roughly centers the digits in the
        // ring.
        canvas.drawText(value, ringBounds.centerX(), ringBounds.centerY() + textPaint.getTextSize() / 3, textPaint);
        if (title != null) {
            textPaint.setTextSize(titleSpace * 0.7f);
            // The baseline sits 0.2 of the title space above the bottom of the square. For a side
            // of 240 that is at 232, with text 28 pixels high.
            canvas.drawText(title, getWidth() / 2f, side - titleSpace * 0.2f, textPaint);
        }
    }
}
