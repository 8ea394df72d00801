/*
 * Maps one signed 16-bit acceleration sample from the BLE sensor to a value by dividing by 4096,
 * then bounds and rounds it.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TBLEAccelerationSensorDataMaps extends TBaseSensorMap {

	/**
	 * 蓝牙加速度传感器数据映射类
	 */
	private static final long serialVersionUID = 1L;

	public TBLEAccelerationSensorDataMaps(Context context, int sensorID) {
		super(context, sensorID);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		int temp = dataList.get(0);
		// Two's complement: 61440 becomes -4096, which gives -1.0; 4096 gives 1.0.
		if(temp >= 32768){
			temp -= 65536;
		}
		double tempV = temp/(4096*1.0);
		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

}
