/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): the chart's description text.
 * The app only removes it (setDescription(null)), so it holds nothing.
 */
package com.github.mikephil.charting.components;

public class Description {
}
