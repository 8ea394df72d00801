/*
 * Maps one signed 16-bit XYZ acceleration sample to a value by dividing by 1024, then bounds and
 * rounds it.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

/**
 * 加速度（XYZ轴）数据映射类
 */
public class TAccelerationXYZDataMap extends TBaseSensorMap {

	public TAccelerationXYZDataMap(Context context, int sensorID) {
		super(context, sensorID);
	}
	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		// 有符号16位数据，value = ad/1024
		int ad = dataList.get(0);
		// Two's-complement conversion: 64512 becomes -1024, giving -1.0.
		if(ad >= 32768){
			ad -= 65536;
		}
		double tempV = ad/(1024.0);
		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

}
