/*
 * Reads channel 0 as hundredths, passing code/100 through NumberUtils.roundDouble with 1.
 * realValueToAD scales back by 100.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TRotaryMotionDataMap extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TRotaryMotionDataMap(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		double realValue = ad / 100.0;
		realValue = NumberUtils.roundDouble(realValue, 1);
		
		return realValue;
	}
	
	public int realValueToAD(double value){
		// Rounded to the nearest code, so 0.29 becomes 29 and 12.349 becomes 1235.
		return (int) Math.round(value * 100);
	}
}
