/*
 * Chart marker that inflates the given layout and, each time an entry is highlighted, writes that
 * entry's y value into its tvContent text.
 */
package com.belribex.mingyiyunban.DealCenter;

import android.content.Context;
import android.widget.TextView;

import com.belribex.mingyiyunban.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** The blood-pressure chart's marker: shows the value of the entry the user touches. */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain R.id.tvContent.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast drops the fraction, so 139.7 shows as 139. The text is set before the
        // superclass call, which then sizes the marker with it.
        tvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }
}
