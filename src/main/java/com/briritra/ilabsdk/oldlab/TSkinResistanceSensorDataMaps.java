/*
 * Converts channel 0 less the offset, a, into rk = (12288 − 3.6a)·1000/(1548a − 1228800).
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TSkinResistanceSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TSkinResistanceSensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		ad = ad - getDefaultSensorOffSet();
		// a = 1000 gives 8688000/319200 ≈ 27.22. The denominator's root lies between 793 and 794,
		// so no integer a divides by zero.
		double rk = (12288 - 3.6 * ad) * 1000 / (1548.0 * ad  - 1228800);
		
		return checkAndFormat(rk , getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
}
