/*
 * setK fits AD = b − K·log10(x) through the low and high calibration points and keeps b in bValue.
 * mapRealValue solves that relation for x, and realValueToAD evaluates it forward with the offset
 * added back. bValue is 0 until setK runs.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TIonSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;
	
	private double bValue = 0;

	public TIonSensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int ad = valueArray.get(0);
		double realValue = 0 ;
		ad = ad - getDefaultSensorOffSet();
		// A zero K skips the solve, and 0 is formatted.
		if(getDefaultSensorK() != 0){
			realValue = bValue - ad;
			realValue = realValue/getDefaultSensorK();
			
			realValue = Math.pow(10, realValue);
		}
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	
	@Override
	public void setK(CBSensorInfo info) {
		super.setK(info);
		double value1 = getDefaultSensorLowAD();
		double value2 = getDefaultSensorHighAD();
		double mlRealValue1 = getDefaultSensorLowValue()/getDefaultSensorMultiple();
		double mlRealValue2 = getDefaultSensorHighValue()/getDefaultSensorMultiple();
		//计算mlRealValue=0时使用的计算值
		if(Math.abs(mlRealValue1) <= 0.0001)
			mlRealValue1 = 1;
		
		//AD = b - K*log10(x)
		setDefaultSensorK((value1 - value2) / Math.log10(mlRealValue2 / mlRealValue1));
		// Low AD 300 at value 1 and high AD 100 at value 100 (multiple 1) give K = 200/2 = 100 and
		// b = 300, so code 200 with offset 0 maps to 10^((300−200)/100) = 10.
		bValue = value1 + getDefaultSensorK() * Math.log10(mlRealValue1); 
	}

	@Override
	public int realValueToAD(double realValue) {
		int AD = 0;
		AD = (int)(bValue - getDefaultSensorK() * Math.log10(realValue) + getDefaultSensorOffSet());
		return AD;
	}
}
