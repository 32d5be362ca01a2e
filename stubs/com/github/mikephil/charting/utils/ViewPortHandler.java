/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, PhilJay), which no Maven registry
 * serves. Written from the app's callers (reports, dashboard and bill charts): the drawing area of a chart,
 * handed to value formatters. The app's formatters only take it as a parameter.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
