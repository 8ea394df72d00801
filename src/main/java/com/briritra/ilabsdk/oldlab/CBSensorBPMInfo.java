/*
 * Calibration settings for one BPM sensor channel, stored as integers scaled by a power of ten.
 * setDecimal fixes the scale and the display pattern. setMorePointInfo or setParamInfo then stores
 * the limits and the AD-to-value map in that scale. CBSensorInfo reads offset, multiple, limits
 * and pattern from element 0 of its BPM list when in BPM mode.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CBSensorBPMInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int offset = 0;
	private int maxValue = 0;
	private int minValue = 0;
	private int decimal = 0;
	private int multiple = 1;
	private String formatStr = "0.0000";
	/**
	 * Keeps insertion order, so iteration follows the order in which points were added.
	 */
	private LinkedHashMap<Integer, Integer> adValuesMap = new LinkedHashMap<Integer, Integer>();
	private ArrayList<Double> kList;
	private ArrayList<Double> bList;

	/**
	 * setDecimal runs first so that multiple is already scaled before the map and limits use it.
	 * For example, decimal 2 gives multiple 100, and a value of 1.234 is stored as 123, rounded to
	 * the nearest unit.
	 */
	public void setMorePointInfo(double minValue, double maxValue, int offset, int decimal, LinkedHashMap<Integer, Double> adValueMap) {
		this.offset = offset;
		setDecimal(decimal);
		// Entries are added to the existing map, so keys from earlier calls that are absent from
		// adValueMap remain.
		for (Integer key : adValueMap.keySet()) {
			adValuesMap.put(key, (int) Math.round(adValueMap.get(key) * multiple));
		}
		this.minValue = (int) Math.round(minValue * multiple);
		this.maxValue = (int) Math.round(maxValue * multiple);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setParamInfo(int lowAD, int highAD, double lowValue,
			double highValue, double minValue, double maxValue, int offset,
			int decimal, LinkedHashMap<Integer, Integer> adValuesMap) {
		this.offset = offset;
		setDecimal(decimal);
		this.minValue = (int) Math.round(minValue * multiple);
		this.maxValue = (int) Math.round(maxValue * multiple);
		// Keeps the caller's map itself rather than a copy, so later changes made on either side
		// are shared; the limits above are scaled exactly as in setMorePointInfo.
		this.adValuesMap = adValuesMap;
	}

	public ArrayList<Double> getK() {
		return kList;
	}

	public ArrayList<Double> getB() {
		return bList;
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
	 * Any decimal sets multiple to 10^decimal (for example, 3 gives 1000), but only 0 to 4 update
	 * formatStr; other values leave the previous pattern in place.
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

	public LinkedHashMap<Integer, Integer> getAdValuesMap() {
		return adValuesMap;
	}

	public void setAdValuesMap(LinkedHashMap<Integer, Integer> adValuesMap) {
		this.adValuesMap = adValuesMap;
	}

	public void setAdValue(int ad, int adValue) {
		adValuesMap.put(ad, adValue);
	}

}
