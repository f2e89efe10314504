// Stand-in for MPAndroidChart YAxis: a value axis (left or right).
package com.github.mikephil.charting.components;

/**
 * Has no side here, unlike MPAndroidChart, whose YAxis is built with a LEFT or RIGHT
 * AxisDependency.
 */
public class YAxis extends AxisBase {
}
