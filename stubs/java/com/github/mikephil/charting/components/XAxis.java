/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** X axis settings: ignored, as the stand-in draws no axes. */
public class XAxis extends AxisBase {

    /**
     * Only BOTTOM exists here; MPAndroidChart also has TOP, BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
    }

    public void setLabelCount(int labelCount) {
    }
}
