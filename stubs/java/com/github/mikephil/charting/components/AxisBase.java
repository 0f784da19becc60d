/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** Axis settings: kept as they are set, as the stand-in draws no axes. */
public abstract class AxisBase {

    public boolean enabled = true;
    public float gridDashLength;
    public float gridDashSpace;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashLength = lineLength;
        gridDashSpace = spaceLength;
    }
}
