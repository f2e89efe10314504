// Stand-in for MPAndroidChart BarChart: a View that keeps its BarData and draws plain bars, their values and
// x labels, with the grid and shadow switches the caller sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private static final float BAR_WIDTH = 0.85f;

    /**
     * The description is kept for callers to set but is never drawn here, whereas MPAndroidChart
     * draws an enabled description label in the chart's corner.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    /**
     * Neither y axis draws value labels in this stub, and axisRight changes nothing on screen.
     * MPAndroidChart labels each enabled y axis.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean pinchZoom;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private float xMin;
    private float xMax;
    private float yMax;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data == null) return;
        xMin = data.getXMin();
        xMax = data.getXMax();
        yMax = data.getYMax();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * This setting is only stored: this View handles no touch, so pinch zoom never happens. In
     * MPAndroidChart, pinch zoom scales both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = paint.getTextSize();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom();
        boolean labels = xAxis.isEnabled();
        if (labels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= textSize * 1.5f;
        else if (labels) top += textSize * 1.5f;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (data == null || right <= left || bottom <= top) return;
        float margin = fitBars ? BAR_WIDTH / 2 : 0.5f;
        float from = xMin - margin;
        float unit = (right - left) / (xMax - xMin + 2 * margin);
        // The scale runs from zero, so the tallest bar touches the top edge. MPAndroidChart's y
        // axis leaves ten percent of space above the largest value by default.
        float valueUnit = (bottom - top) / (yMax > 0 ? yMax : 1);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float center = left + (e.getX() - from) * unit;
                float half = BAR_WIDTH * unit / 2;
                float barTop = bottom - e.getY() * valueUnit;
                if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(center, top, center, bottom, paint);
                }
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(center - half, top, center + half, bottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(center - half, barTop, center + half, bottom, paint);
                paint.setColor(Color.DKGRAY);
                if (set.isDrawValuesEnabled()) {
                    float y = drawValueAboveBar ? barTop - textSize / 3 : barTop + textSize;
                    canvas.drawText(format(e.getY()), center, y, paint);
                }
                if (labels) {
                    float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + textSize * 1.2f : top - textSize / 3;
                    canvas.drawText(format(e.getX()), center, y, paint);
                }
            }
        }
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
