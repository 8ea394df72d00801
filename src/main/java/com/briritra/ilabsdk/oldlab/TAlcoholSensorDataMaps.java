package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TAlcoholSensorDataMaps extends TBaseSensorMap {

	/**
	 * 酒精传感器数据映射类
	 */
	private static final long serialVersionUID = 1L;

	public TAlcoholSensorDataMaps(Context context, int sensorID) {
		super(context,sensorID);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		int temp = dataList.get(0);
		// y=54exp(0.0012x)-90
		double tempV = (Math.pow(2.71828183, (temp * 0.0012))) * 54;
		// Bit 15 of the offset marks a zero reading stored in the low 15 bits; that point's curve
		// value is subtracted instead of 90 so the reading is zero there.
		if((this.getDefaultSensorOffSet() & 0x8000) == 0x8000 ){
			int tempAD = this.getDefaultSensorOffSet() & 0x7fff;
			tempV -= (Math.pow(2.71828183, ((tempAD) * 0.0012))) * 54;
		} else {
			// Without the flag, the result is 54e^(0.0012x) - 90, e.g. x=0 gives -36 before clamping.
			tempV -= 90;
		}
		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

}
