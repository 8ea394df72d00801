/*
 * Maps channel 0 through a fixed linear equation, and realValueToAD solves that equation for its
 * input and rounds.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class THumiditySensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public THumiditySensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		// Codes below 1000 return 0 without checkAndFormat. Otherwise the line gets half the code
		// (integer division) less (offset − 10000). With offset 10000, code 2000 gives
		// 1000·(−0.07587) + 557.74 ≈ 481.87.
		if(ad < 1000){
			return 0;
		}
		int offset = getDefaultSensorOffSet() - 10000;
		double realValue = (ad/2) - offset;
		realValue = (realValue) * (-0.07587253414264036) + 557.7389984825493;
		
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal()); 
	}
	
	@Override
	public int realValueToAD(double realValue) {
		double AD = (realValue - 557.7389984825493) / (-0.07587253414264036);
		return (int)Math.round(AD);
	}
}
