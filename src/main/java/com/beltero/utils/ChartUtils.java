/*
 * Builds and configures MPAndroidChart charts. It makes a single-series line chart and a
 * single-series bar chart, each returned as a new view sized to fill its parent, and it draws a
 * half pie chart into a PieChart the caller already holds. Each public method sets the chart's
 * look, axes and legend, then passes the numbers to a private setter that wraps them in entries
 * and a data set and attaches them to the chart. The line and bar setters can also refresh a chart
 * that already holds data, but the public builders always pass a freshly made chart. The colour
 * tables are shared palettes indexed by series or slice number.
 */
package com.beltero.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.beltero.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ChartUtils {
    /**
     * The pie has two slices, so only the first two colours are used: the first for the filled
     * share and the second for the rest.
     */
    public static final int[] PIE_COLORS = {
            Color.rgb(131, 220, 131),
            Color.rgb(63, 151, 99),
            Color.rgb(181, 194, 202),
            Color.rgb(129, 216, 200),
            Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)
    };
    /**
     * The default-colour path indexes this table with i % 3, so only its first three entries can
     * be chosen. With the single series built here, only the first is used, and the fill comes
     * from LINE_FILL_COLORS at index 0.
     */
    public static final int[] LINE_COLORS = {
            Color.rgb(42, 154, 240),
            Color.rgb(181, 194, 202),
            Color.rgb(129, 216, 200),
            Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)
    };
    public static final int[] LINE_FILL_COLORS = {
            Color.rgb(42, 154, 240),
            Color.rgb(222, 239, 228),
            Color.rgb(246, 234, 208),
            Color.rgb(235, 228, 248)
    };

    /**
     * x and y are paired by position, and the size of y decides how many points are drawn, so x
     * needs at least as many elements as y. label names the one series, and a null lineColor falls
     * back to LINE_COLORS.
     */
    public static LineChart getNewLineChart(Context context, List<Float> x, List<Float> y, String label, Integer lineColor, boolean showLegend) {
        List<String> labels = new ArrayList<>();
        labels.add(label);
        LineChart mLineChart = new LineChart(context);
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Below API level 18 the chart is drawn in software instead.
        if (Build.VERSION.SDK_INT < 18) {
            mLineChart.setHardwareAccelerationEnabled(false);
        }
        mLineChart.getDescription().setEnabled(false);

        mLineChart.setPinchZoom(true);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setAxisLineWidth(0f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Both y axes start at 0, so negative y values fall below the visible range. spaceTop of
        // 15 leaves 15 percent headroom above the largest value.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        mLineChart.setDrawMarkers(false);
        Legend legend = mLineChart.getLegend();

        if (showLegend) {
            // modify the legend ...
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

            legend.setForm(Legend.LegendForm.SQUARE);
            // change the size
            legend.setFormSize(8f);
            // set the text size
            legend.setTextSize(8f);
        } else {
            legend.setEnabled(false);
        }

        // A null lineColor becomes a null array rather than an array holding null, which sends
        // setLinesChartData to its default palette.
        setLinesChartData(mLineChart, x, y, labels, lineColor == null ? null : new int[]{lineColor});
        mLineChart.setExtraOffsets(10f, 0f, 20f, 0f);
        mLineChart.animateXY(1500, 1500);

        // Touch is switched off after pinch zoom is enabled, so the chart ignores all gestures.
        mLineChart.setTouchEnabled(false);

        return mLineChart;
    }

    /**
     * The one y list is wrapped as a list of series so the loops below work per series. labels and
     * lineColors are indexed by that same series number.
     */
    private static void setLinesChartData(LineChart mLineChart, List<Float> x, List<Float> y, List<String> labels, int[] lineColors) {
        List<List<Float>> yList = new ArrayList<>();
        yList.add(y);

        List<List<Entry>> entriesList = new ArrayList<>();

        for (int i = 0; i < yList.size(); i++) {
            // create a new array of entries for each series
            ArrayList<Entry> entries = new ArrayList<>();

            int n = yList.get(i).size();
            for (int j = 0; j < n; j++) {
                // Each point is scaled on the way in, x divided by 6 and y by 1000, so x = 12 and
                // y = 2500 plot at (2, 2.5).
                entries.add(new Entry(x.get(j) / 6, yList.get(i).get(j) / 1000));
            }
            entriesList.add(entries);
        }

        // A chart from getNewLineChart has no data yet, so the else branch builds the data set.
        // The update branch replaces values on the existing sets in index order and needs one
        // entry list per existing set.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            // update the existing datasets
            for (int i = 0; i < mLineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = ((LineDataSet) mLineChart.getData().getDataSetByIndex(i));
                set.setValues(entriesList.get(i));
                set.setDrawCircles(false);
                set.setDrawValues(false);
                set.setLabel(labels.get(i));
            }
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();

            for (int i = 0; i < entriesList.size(); i++) {
                LineDataSet set = new LineDataSet(entriesList.get(i), labels.get(i));
                if (lineColors != null) {
                    // With one series the index is always 0, so the line uses the first colour given.
                    set.setColor(lineColors[i % entriesList.size()]);
                    set.setCircleColor(lineColors[i % entriesList.size()]);
                    set.setCircleColorHole(Color.WHITE);

                } else {
                    set.setColor(LINE_COLORS[i % 3]);
                    set.setCircleColor(LINE_COLORS[i % 3]);
                    set.setCircleColorHole(Color.WHITE);

                }

                // Every call here has one series, so the line is always filled, using
                // LINE_FILL_COLORS[0].
                if (entriesList.size() == 1) {
                    set.setDrawFilled(true);
                    set.setFillColor(LINE_FILL_COLORS[i % 3]);
                }

                set.setDrawCircles(false);
                set.setDrawValues(false);

                dataSets.add(set); // add the datasets
            }

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setValueTextSize(10f);
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    return StringUtils.double2String(value, 1);
                }
            });
            // set data
            mLineChart.setData(data);
        }
    }

    /**
     * The x values only supply axis label text, passed to StringAxisValueFormatter as strings.
     * Bars are placed at positions 0 to y.length - 1, so x and y are read as parallel arrays, with
     * the label from x[i] belonging to bar i.
     */
    public static BarChart getNewBarChart(Context context, int[] x, float[] y, String label, Integer barColor, boolean showLegend) {
        BarChart mBarChart = new BarChart(context);
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mBarChart.getDescription().setEnabled(false);

        mBarChart.setPinchZoom(true);

        List<String> xAxisValue = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            xAxisValue.add(String.valueOf(x[i]));
        }
        IAxisValueFormatter xAxisFormatter = new StringAxisValueFormatter(xAxisValue);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(xAxisFormatter);
        // The label count is capped at 12 and replaces the 12 set a few lines above: 30 x values
        // show 12 labels, while 7 values show 7.
        if (xAxisValue.size() > 12) {
            xAxis.setLabelCount(12);
        } else {
            xAxis.setLabelCount(xAxisValue.size());
        }

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        mBarChart.setDrawMarkers(false);
        Legend legend = mBarChart.getLegend();

        if (showLegend) {
            // modify the legend ...
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

            legend.setForm(Legend.LegendForm.SQUARE);
            // change the size
            legend.setFormSize(8f);
            // set the text size
            legend.setTextSize(8f);
        } else {
            legend.setEnabled(false);
        }

        mBarChart.setExtraOffsets(10f, 0f, 20f, 0f);
        // setFitBars pads the x range by half a bar on each side, so the first and last bars are
        // not cut in half.
        mBarChart.setFitBars(true);
        mBarChart.setTouchEnabled(false);

        // Data is attached after the axes and legend are configured, and the animation then plays
        // the bars in over 1.5 seconds on both axes.
        setBarChartData(mBarChart, x, y, label, barColor);
        mBarChart.animateXY(1500, 1500);

        return mBarChart;
    }

    private static void setBarChartData(BarChart mBarChart, int[] x, float[] y, String label, Integer barColor) {
        ArrayList<BarEntry> entries = new ArrayList<>();

        int n = y.length;
        for (int i = 0; i < n; i++) {
            entries.add(new BarEntry(i, y[i]));
        }
        if (mBarChart.getData() != null &&
                mBarChart.getData().getDataSetCount() > 0) {
            // Only the first data set is updated, since this chart only ever holds one.
            BarDataSet set1 = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(entries, label);
            // A null barColor falls back to the colorPrimary resource, resolved from the chart's
            // own context.
            if (barColor == null) {
                set1.setColor(ContextCompat.getColor(mBarChart.getContext(), R.color.colorPrimary));
            } else {
                set1.setColor(barColor);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setDrawValues(false);
            data.setValueTextSize(10f);
            // A bar width of 0.9 of one x unit leaves a 0.1 gap between neighbouring bars.
            data.setBarWidth(0.9f);

            mBarChart.setData(data);
            mBarChart.setNoDataText("You need to provide data for the chart.");
        }
    }

    /**
     * pieData is the filled share as a fraction of 1, and the chart gets pieData and 1 - pieData
     * as its two slices. Each call reconfigures the caller's existing chart and replaces its data.
     */
    public static void getPieChart(Context context, RelativeLayout halfPieChartLayout, PieChart mPieChart, float pieData, boolean showLegend) {
        mPieChart.setBackgroundColor(context.getResources().getColor(R.color.colorStationTopBack));

        // The layout height is read at call time. Before the layout pass, View.getHeight returns 0
        // and the chart is not shifted.
        moveOffScreen(halfPieChartLayout, mPieChart);

        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);

        ArrayList<PieEntry> values = new ArrayList<>();
        values.add(new PieEntry(pieData, ""));
        values.add(new PieEntry(1 - pieData, ""));

        // A share of 0.4567 becomes 45.67 here, and getValue turns it into "45.7%".
        mPieChart.setCenterText(getValue(pieData*100f) + "%");
        mPieChart.setCenterTextSize(35);
        mPieChart.setCenterTextColor(Color.WHITE);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(context.getResources().getColor(R.color.colorStationTopBack));

        mPieChart.setTransparentCircleColor(Color.TRANSPARENT);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(0f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(true);
        // A maximum angle of 180 draws the pie as a semicircle, and a rotation of 180 starts it at
        // the left side so the arc spans the top half. The negative centre text offset lifts the
        // percentage up into that arc.
        mPieChart.setMaxAngle(180f); // HALF CHART
        mPieChart.setRotationAngle(180f);
        mPieChart.setCenterTextOffset(0, -20);

        setPieChartData(mPieChart, 2, 100f, values);

        Legend l = mPieChart.getLegend();
        l.setEnabled(showLegend);

        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(12f);

        mPieChart.setTouchEnabled(false);
    }

    /**
     * The float is widened into a BigDecimal, rounded half-up to one decimal, then turned back
     * into a float and its string. 66.66667 gives "66.7", and a whole number such as 50 gives
     * "50.0".
     */
    private static CharSequence getValue(float pieData) {
        int scale = 1; // 保留1位小数
        RoundingMode roundingMode = RoundingMode.HALF_UP;
        // 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        BigDecimal bd = new BigDecimal(pieData);
        bd = bd.setScale(scale, roundingMode);
        float number = bd.floatValue();
        return number + "";
    }

    /**
     * Each call builds a new data set that replaces the chart's data, and invalidate redraws at
     * once. Slice values are not drawn, and the data set label shows only when the legend is
     * enabled.
     */
    private static  void setPieChartData(PieChart mPieChart, int count, float range, ArrayList<PieEntry> dataPoints) {
        PieDataSet dataSet = new PieDataSet(dataPoints, "Election Results");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);

        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        dataSet.setColors(PIE_COLORS);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        mPieChart.invalidate();
    }

    /**
     * The chart's layout params must be RelativeLayout.LayoutParams, or the cast throws
     * ClassCastException. The margin is minus the whole layout height, so a taller layout pushes
     * the chart further down.
     */
    private static void moveOffScreen(RelativeLayout halfPieChartLayout, PieChart mPieChart) {
        // push the lower half of the chart below the layout
        int height = halfPieChartLayout.getHeight();
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mPieChart.getLayoutParams();

        rlParams.setMargins(0, 0, 0, -height);
        mPieChart.setLayoutParams(rlParams);
    }
}
