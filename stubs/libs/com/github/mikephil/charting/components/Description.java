// Stand-in for MPAndroidChart Description: the chart's description label (drawn only when enabled).
package com.github.mikephil.charting.components;

/**
 * Carries no text here, unlike MPAndroidChart, whose Description holds a label text and a
 * position.
 */
public class Description extends ComponentBase {
}
