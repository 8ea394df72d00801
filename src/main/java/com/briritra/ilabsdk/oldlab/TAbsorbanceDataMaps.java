/*
 * Converts a raw absorbance reading into a value through a calibrated slope and a negative base-10
 * logarithm, then bounds and rounds it with checkAndFormat.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TAbsorbanceDataMaps extends TBaseSensorMap {
	/** 
	 * 吸光度数据映射
	 */
	private static final long serialVersionUID = 1L;

	public TAbsorbanceDataMaps(Context context,int sensorID) {
		super(context,sensorID);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		// value = -log10((ad-offset)*k/1000)
		double v = 1.0;
		// Equal high and low ADs would divide by zero, so the slope stays 1.0 then.
		if(sensorInfo.getDefaultHighAD() != sensorInfo.getDefaultLowAD()){
			v = ((sensorInfo.getDefaultHighValue() - sensorInfo.getDefaultLowValue()) * 1.0)/(sensorInfo.getDefaultHighAD() - sensorInfo.getDefaultLowAD());
		}
		// AD minus offset of 100 with slope 1 gives -log10(0.1) = 1; a zero product gives infinity
		// and a negative one NaN.
		double tempV = (-Math.log10( (dataList.get(0) - sensorInfo.getDefaultOffset() ) * v /1000));

		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

}
