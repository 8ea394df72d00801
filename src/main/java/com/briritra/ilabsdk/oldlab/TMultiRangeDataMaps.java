/*
 * Each of the first calLen−1 channels is scaled with its own K, offset, low value and multiple,
 * and a multiple of 0 is rewritten to 1 in the stored calibration. mapRealValue reports one
 * channel, using that channel's limits and decimals. mapRealValueList formats and returns every
 * channel. valueArray needs at least calLen−1 entries.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TMultiRangeDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TMultiRangeDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		ArrayList<Double> mlResArray = new ArrayList<Double>();
		int calLen = getCalLen();
		for (int i = 0; i <= calLen - 2; ++i) {
			double mV = getSensorKByIndex(i) * (valueArray.get(i) - getSensorOffSetByIndex(i));
			if (getSensorMultipleByIndex(i) == 0)
				setSensorMultipleByIndex(i, 1);
			mV = (mV + getSensorLowValueByIndex(i)) / getSensorMultipleByIndex(i);
			mlResArray.add(mV);
		}

		//返回最后结果
		int startIndex = 0;
		int endIndex = calLen - 3;
		double mlDefaultValue = mlResArray.get(0);
		int defaultDecimal = getSensorDecimalByIndex(0);
		double defaultMax = getSensorMaxValueByIndex(0);
		double defaultMin = getSensorMinValueByIndex(0);
		// Channel 0 is the default, and each channel i up to calLen−3 that lies outside its own
		// min/max hands the choice to channel i+1. The loop never stops early, so with calLen 4,
		// channel 0 in range and channel 1 out of range selects channel 2.
		for (int i = startIndex; i <= endIndex; ++i) {
			if (mlResArray.get(i) > getSensorMaxValueByIndex(i)
					|| mlResArray.get(i) < getSensorMinValueByIndex(i)) {
				mlDefaultValue = mlResArray.get(i + 1);
				defaultDecimal = getSensorDecimalByIndex(i + 1);
				defaultMax = getSensorMaxValueByIndex(i + 1);
				defaultMin = getSensorMinValueByIndex(i + 1);
			}
		}
		return checkAndFormat(mlDefaultValue, defaultMax, defaultMin, defaultDecimal);
	}
	
	public ArrayList<Double> mapRealValueList(ArrayList<Integer> valueArray) {
		ArrayList<Double> mlResArray = new ArrayList<Double>();
		int calLen = getCalLen();
		for (int i = 0; i <= calLen - 2; ++i) {
			double mV = getSensorKByIndex(i) * (valueArray.get(i) - getSensorOffSetByIndex(i));
			if (getSensorMultipleByIndex(i) == 0)
				setSensorMultipleByIndex(i, 1);
			mV = (mV + getSensorLowValueByIndex(i)) / getSensorMultipleByIndex(i);
			mlResArray.add(checkAndFormat(
							mV, getSensorMaxValueByIndex(i),getSensorMinValueByIndex(i), getSensorDecimalByIndex(i)));
		}
		return mlResArray;
	}

	@Override
	public int realValueToAD(double realValue) {
		int AD = 2048;
        if(getDefaultSensorK() != 0){
        	AD = (int)Math.round((realValue * getDefaultSensorMultiple() - getDefaultSensorLowValue()) / getDefaultSensorK() + getDefaultSensorOffSet());
        }
		return AD;
	}
}
