/* Stand-in for the MPAndroidChart charting library, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

/** The chart's drawing area; the app only passes it on to formatters. */
public class ViewPortHandler {
}
