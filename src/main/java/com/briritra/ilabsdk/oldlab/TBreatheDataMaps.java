/*
 * Maps one AD reading, taken as its distance from the calibration offset, through a fixed
 * nonlinear curve, scales it by K, then clamps and rounds it. The overridden setK must run first,
 * because it sets K from the low calibration value.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TBreatheDataMaps extends TBaseSensorMap{

	private static final long serialVersionUID = 1L;
	
	public TBreatheDataMaps(Context context,int id) {
		super(context,id);
	}
	
	@Override
	public void setK(CBSensorInfo sensorInfo)
	{
		super.setK(sensorInfo);
		// K is the low value scaled down by 1000
		super.setDefaultSensorK(super.getDefaultSensorLowValue()/1000);
	}
	
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{	
		// Only the first AD in the list is used; the curve's zero point is the default calibration
		// offset.
		return checkAndFormat(super.getDefaultSensorK()*adToValue(adList.get(0),super.getDefaultSensorOffSet()),getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	
	//if input ad lower than OffSet, negative value will receive
	public double adToValue(int rawData, int base)
	{
		// A reading equal to the offset returns exactly 0, so the curve is evaluated only for a
		// positive distance.
		if (rawData == base)
		{
			return 0.0;
		}
		// The curve works on the absolute distance, and the sign is put back at the end, so
		// readings the same distance above and below the offset give results of opposite sign and
		// equal size.
		int absNum = Math.abs(rawData - base);
		double rootNum = absNum*absNum - 146.78*absNum + 14123.1;
		double subNum = Math.sqrt(rootNum) + absNum - 73.3899;
		double powNum = Math.pow(subNum, 2.0/3);
		double powNum1 = Math.pow(subNum, 1.0/3);
		double outNum = (powNum + 2.20258*powNum1 - 20.5962) * 0.279828/powNum1;
		if (rawData < base)
		{
			outNum *=(-1);
		}
		return outNum;	
	}
	
}
