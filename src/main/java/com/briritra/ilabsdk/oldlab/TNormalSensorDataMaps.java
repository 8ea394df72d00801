/*
 * Applies value = (K·(code − offset) + low value) / multiple. realValueToAD inverts it with
 * rounding, or returns 2048 when K is 0.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TNormalSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 4672348260840312521L;

	public TNormalSensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		// For these ids the 16-bit code is read as two's complement, so 65535 becomes −1 and 32768
		// becomes −32768.
		if (UConst.isNeedNumericConversion(id) && ad >= 32768)
			ad = ad - 65536;

		double mV = getDefaultSensorK() * (ad - getDefaultSensorOffSet());
		mV = (mV + getDefaultSensorLowValue()) * 1.0 / (getDefaultSensorMultiple());

		return checkAndFormat(mV , getDefaultSensorMaxValue(), 	getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

	@Override
	public int realValueToAD(double realValue) {
		int AD = 2048;
        if(getDefaultSensorK() != 0){
        	AD = (int)Math.round((realValue * getDefaultSensorMultiple() - getDefaultSensorLowValue()) / getDefaultSensorK() + getDefaultSensorOffSet());
        }
		return AD;
	}
}
