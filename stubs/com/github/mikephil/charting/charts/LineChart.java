/*
 * Stand-in for MPAndroidChart, which no registry here serves: a renderer, so these views keep
 * what they are given and draw nothing. Only the members that the app calls are here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }
}
