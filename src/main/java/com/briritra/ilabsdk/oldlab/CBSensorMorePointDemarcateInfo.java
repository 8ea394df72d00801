/*
 * Holds calibration data for a more-point sensor channel: an offset, limits as doubles, a decimal
 * setting, and an ordered map from AD key to double value. setFactoryDemarcateInfo loads a full
 * factory set. setDemarcateInfo replaces only the offset, the map and the virtual channel, keeping
 * id, decimal and limits from earlier calls. Unlike CBSensorBPMInfo, values are kept unscaled.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class CBSensorMorePointDemarcateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int offset = 0;
    private double maxValue = 0;
    private double minValue = 0;
    private int decimal = 0;
    private int virtualChannel = 0;
    private int id = 0;
    private int multiple = 1;
    private String formatStr = "0.0000";
    private LinkedHashMap<Integer, Double> adValuesMap = new LinkedHashMap<Integer, Double>();

    /**
     * Stores decimal directly without calling setDecimal, so multiple and formatStr keep their
     * earlier values (1 and "0.0000" on a new object); the map is kept by reference, not copied.
     */
    public void setFactoryDemarcateInfo(int virtualChannel, int id, int decimal, int offset, double minValue, double maxValue, LinkedHashMap<Integer, Double> adValueMap) {
        this.offset = offset;
        this.adValuesMap = adValueMap;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.decimal = decimal;
        this.virtualChannel = virtualChannel;
        this.id = id;
    }

    public void setDemarcateInfo(int virtualChannel, int offset, LinkedHashMap<Integer, Double> adValueMap) {
        this.offset = offset;
        this.adValuesMap = adValueMap;

        this.virtualChannel = virtualChannel;
    }

    public int getId() {
        return id;
    }

    public int getVirtualChannel() {
        return virtualChannel;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Takes an int and widens it to the double field, so fractional limits can be set only through
     * setFactoryDemarcateInfo.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String getFormatStr() {
        return formatStr;
    }

    /**
     * For example, decimal 2 sets multiple to 100 and the format to "0.00"; decimals outside 0 to
     * 4 still change multiple but leave formatStr as it was.
     */
    public void setDecimal(int decimal) {
        this.decimal = decimal;
        multiple = (int) Math.pow(10, decimal);
        switch (decimal) {
            case 0:
                formatStr = "0";
                break;
            case 1:
                formatStr = "0.0";
                break;
            case 2:
                formatStr = "0.00";
                break;
            case 3:
                formatStr = "0.000";
                break;
            case 4:
                formatStr = "0.0000";
                break;
        }
    }

    public LinkedHashMap<Integer, Double> getAdValuesMap() {
        return adValuesMap;
    }

    public void setAdValuesMap(LinkedHashMap<Integer, Double> adValuesMap) {
        this.adValuesMap = adValuesMap;
    }

    public void setAdValue(int key, double value) {
        adValuesMap.put(key, value);
    }
}
