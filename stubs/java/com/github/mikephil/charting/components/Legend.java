/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** Legend settings: ignored, as the stand-in draws no legend. */
public class Legend {

    /**
     * Only one constant exists here; MPAndroidChart's LegendPosition has many more, such as
     * BELOW_CHART_LEFT.
     */
    public enum LegendPosition { RIGHT_OF_CHART_INSIDE }

    public enum LegendForm { CIRCLE }

    public void setPosition(LegendPosition position) {
    }

    public void setTextSize(float textSize) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float formSize) {
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
    }

    public void setFormLineWidth(float formLineWidth) {
    }
}
