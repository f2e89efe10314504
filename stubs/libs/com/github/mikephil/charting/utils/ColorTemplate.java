// Stand-in for MPAndroidChart ColorTemplate: a palette of soft bar colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Five colours, as in MPAndroidChart, but with other values than its VORDIPLOM_COLORS.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 220, 140), Color.rgb(250, 230, 140), Color.rgb(250, 190, 140),
            Color.rgb(140, 200, 240), Color.rgb(240, 150, 160)
    };
}
