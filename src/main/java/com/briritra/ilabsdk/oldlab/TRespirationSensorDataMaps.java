/*
 * Maps a code to v = 0.107·sqrt(2k·(code − offset)/1.293), keeping the sign of code − offset.
 * getKValue supplies k, and realValueToAD squares the same relation back.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TRespirationSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public TRespirationSensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		double value = getKValue();
		double realValue = value * (valueArray.get(0) - getDefaultSensorOffSet());
		// sign 0 marks a negative difference, so the root is taken of the magnitude and the sign
		// restored afterwards.
		int sign = 1;
		if(realValue < 0) {
			realValue = -realValue;
			sign = 0;
		}
		realValue = realValue * 2;
		realValue = realValue / 1.293;
		realValue = Math.sqrt(realValue);
		realValue *= 0.107;
		if(sign == 0) {
			realValue = -realValue;
		} 
		
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

	public double getKValue() {
		double value = getDefaultSensorHighValue();
		if(getDefaultSensorMultiple() > 0){
			value = value / getDefaultSensorMultiple();
		}
		double dAD = (getDefaultSensorHighAD() - getDefaultSensorOffSet());
		double k;
		// This k makes code = high AD yield the high value: 2k·dAD/1.293 = (value/0.107)², whose
		// root times 0.107 is value. dAD 0 gives k 1.
		if(dAD != 0){
			k = value/0.107;
			k = k*k*1.293;
			k = k/(2*dAD);
		}else{
			k = 1;
		}
		return k;
	}
	
	public int realValueToAD(double value) {
		double k = getKValue();
		double AD;
		if(k != 0){
			AD = value/0.107;
			AD = AD*AD*1.293;
			AD = AD/(2*k);
		}else{
			AD = 2048;
		}
		return (int)Math.round(AD);
	}
}
