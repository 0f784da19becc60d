/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set of its LineData as a line in its colour, scaled to the view, and shows its
 * marker at the entry nearest a touch. Gesture, zoom and animation settings are ignored.
 */
public class LineChart extends View {

    private static final float PADDING = 40f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;
    private String noDataText = "No chart data available.";
    private int noDataTextColor;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        highlighted = null;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setNoDataTextColor(int noDataTextColor) {
        this.noDataTextColor = noDataTextColor;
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

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * MPAndroidChart fills the plot area with a grid background when this is enabled; this stub
     * ignores the flag and never draws one.
     */
    public void setDrawGridBackground(boolean drawGridBackground) {
    }

    /**
     * MPAndroidChart draws a border around the plot area when enabled; here no border is ever
     * drawn.
     */
    public void setDrawBorders(boolean drawBorders) {
    }

    public void setDragEnabled(boolean dragEnabled) {
    }

    public void setScaleEnabled(boolean scaleEnabled) {
    }

    public void setScaleXEnabled(boolean scaleXEnabled) {
    }

    public void setScaleYEnabled(boolean scaleYEnabled) {
    }

    public void setPinchZoom(boolean pinchZoom) {
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
    }

    public void setHighlightPerDragEnabled(boolean highlightPerDragEnabled) {
    }

    public void setDragDecelerationEnabled(boolean dragDecelerationEnabled) {
    }

    public void setDragDecelerationFrictionCoef(float dragDecelerationFrictionCoef) {
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private boolean isEmpty() {
        if (data == null) {
            return true;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.getValues().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The bounds of all entries: min x, max x, min y, max y. */
    private float[] bounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b;
    }

    private float pixelX(float x, float[] b) {
        float span = b[1] - b[0];
        return span == 0 ? getWidth() / 2f : PADDING + (x - b[0]) / span * (getWidth() - 2 * PADDING);
    }

    private float pixelY(float y, float[] b) {
        float span = b[3] - b[2];
        return span == 0 ? getHeight() / 2f : getHeight() - PADDING - (y - b[2]) / span * (getHeight() - 2 * PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(36f);
            canvas.drawText(noDataText, PADDING, getHeight() / 2f, paint);
            return;
        }
        // Only lines, circles, the description and the marker are drawn, with the y range fitted
        // exactly to the data; MPAndroidChart also draws axes with labels, grid lines and the
        // legend by default, and leaves space above and below the data.
        float[] b = bounds();
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getValues()) {
                float px = pixelX(e.getX(), b);
                float py = pixelY(e.getY(), b);
                if (path.isEmpty()) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius(), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(description.textColor);
        paint.setTextSize(description.textSize);
        canvas.drawText(description.getText(), getWidth() - PADDING - paint.measureText(description.getText()),
                getHeight() - PADDING / 4, paint);
        if (highlighted != null && marker != null) {
            marker.draw(canvas, pixelX(highlighted.getX(), b), pixelY(highlighted.getY(), b));
        }
    }

    /** Highlights the entry nearest the touch (nearest in x, then in y) and shows it in the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event, even a lone ACTION_DOWN, highlights here, chosen by pixel distance;
        // MPAndroidChart highlights on a completed single tap, choosing the entry closest in x
        // value.
        if (!touchEnabled || isEmpty()) {
            return false;
        }
        float[] b = bounds();
        Entry nearest = null;
        int nearestSet = 0;
        float bestX = Float.MAX_VALUE;
        float bestY = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                float dx = Math.abs(pixelX(e.getX(), b) - event.getX());
                float dy = Math.abs(pixelY(e.getY(), b) - event.getY());
                if (dx < bestX || (dx == bestX && dy < bestY)) {
                    nearest = e;
                    nearestSet = i;
                    bestX = dx;
                    bestY = dy;
                }
            }
        }
        highlighted = nearest;
        if (marker != null) {
            marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        }
        invalidate();
        return true;
    }
}
