/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

public class Description {

    public String text = "";
    public int textColor;
    public float textSize = 12f;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Kept as given and used as pixels when drawn; MPAndroidChart clamps the size to between 6 and
     * 24 and converts it from dp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
