/*
 * Chart axis formatter that labels each axis position with the list entry at that index,
 * truncating the value, so 2.7 shows mStrs.get(2).
 */
package com.beltero.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class StringAxisValueFormatter implements IAxisValueFormatter {
    private List<String> mStrs;

    public StringAxisValueFormatter(List<String> strs) {
        // The list is kept by reference, so later changes to it change the labels.
        this.mStrs = strs;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // A value whose truncation falls outside 0..size-1 makes List.get throw
        // IndexOutOfBoundsException.
        return mStrs.get((int) value);
    }
}
