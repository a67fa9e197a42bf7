package com.calvemex.smarthome.bean;

/**
 * One choice of a linkage range trigger (PM2.5, CO2, luminance): the label shown and the values it spans.
 */
public class TriggerValueRange {
    /**
     * Nothing here keeps minValue <= maxValue. Whether the bounds are inclusive is up to the code
     * that compares against them.
     */
    private int minValue;
    private int maxValue;
    private String label;

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
