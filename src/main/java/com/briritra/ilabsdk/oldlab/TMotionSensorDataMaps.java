/*
 * Channel 0 becomes code·331/20000 less offset/multiple, so code 20000 with offset 0 gives 331. A
 * multiple of 0 drops the offset. realValueToAD only adds the offset to the value and rounds.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TMotionSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TMotionSensorDataMaps(Context context, int id) {
		super(context, id);
	}
	public double mapRealValue(ArrayList<Integer> valueArray) {
		double ad = valueArray.get(0);
		double sensorOffset = 0;
		double dist = 0;
		if(getDefaultSensorMultiple() != 0 ){
			sensorOffset = getDefaultSensorOffSet() / getDefaultSensorMultiple() * 1.0;
		}
		dist = (ad*331/20000) - sensorOffset;
		return checkAndFormat(dist, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	public int realValueToAD(double value){
		return (int)Math.round(value + getDefaultSensorOffSet());
	}
}
