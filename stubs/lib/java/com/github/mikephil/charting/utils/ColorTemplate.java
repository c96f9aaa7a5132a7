/*
 * Stand-in for the MPAndroidChart chart library's ColorTemplate (com.github.mikephil.charting),
 * which is not served by the package registries here. Written from the app's callers only.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Colours the pie charts use.
 */
public class ColorTemplate {

    /** Pale slice colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
