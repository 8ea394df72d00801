/*
 * Maps channel 0 to 20·log10((code − 50)·128 + 252), so code 50 gives 20·log10(252) ≈ 48.03.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TSoundLevel164SensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TSoundLevel164SensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		double realValue;
		// Codes of 48 or less make the argument non-positive, and log10(0) yields negative
		// infinity, which goes on to checkAndFormat.
		if((ad - 50) * 128 + 252 <= 0 ){
			realValue = Math.log10(0);
		}else{
			realValue = Math.log10((ad - 50) * 128 + 252);
		}
		realValue = realValue * 20;
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
}
