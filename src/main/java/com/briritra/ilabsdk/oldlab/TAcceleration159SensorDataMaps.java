/*
 * Maps one raw 16-bit acceleration sample to a signed value scaled by 2048, then bounds and rounds
 * it.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TAcceleration159SensorDataMaps extends TBaseSensorMap {

	/**
	 * 加速度数据映射类
	 */
	private static final long serialVersionUID = 1L;

	public TAcceleration159SensorDataMaps(Context context, int sensorID) {
		super(context, sensorID);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		int temp = dataList.get(0);
		// Reads the sample as two's complement: 65535 becomes -1, and 63488 becomes -2048, which
		// scales to -1.0.
		if(temp >= 32768){
			temp -= 65536;
		}
		double tempV = temp/(2048*1.0);
		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

}
