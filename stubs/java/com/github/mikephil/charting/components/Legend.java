/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** Legend settings: kept as they are set, as the stand-in draws no legend. */
public class Legend {

    public enum LegendPosition { RIGHT_OF_CHART_INSIDE }

    public enum LegendForm { CIRCLE }

    public LegendPosition position;
    public LegendForm form;
    public float textSize;
    public float formSize;
    public float formLineWidth;
    public boolean wordWrapEnabled;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        this.wordWrapEnabled = wordWrapEnabled;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }
}
