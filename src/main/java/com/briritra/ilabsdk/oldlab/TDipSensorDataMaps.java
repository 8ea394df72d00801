/*
 * Converts an AD reading into an angle from 0 to 180 degrees by arcsine, and back again through
 * realValueToAD. The overridden setK derives sensitivity and vOffset from the high and low
 * calibration ADs, and both mappings depend on those two fields, so setK must run first.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TDipSensorDataMaps extends TBaseSensorMap {
	private static final long serialVersionUID = 1L;
	private double sensitivity = 0; //Sensitivity
	private double vOffset = 0; //vsOffset
	
	public TDipSensorDataMaps(Context context,int id) {
		super(context,id);
	}
	@Override
	public void setK(CBSensorInfo sensorInfo)
	{
		super.setK(sensorInfo);
		// Sensitivity is half the spread of the two ADs and vOffset is their midpoint: high 3000
		// and low 1000 give 1000 and 2000.
		sensitivity = (super.getDefaultSensorHighAD()-super.getDefaultSensorLowAD())/2.0;		//Sensitivity
		vOffset = (super.getDefaultSensorHighAD()+super.getDefaultSensorLowAD())/2.0;	
	}
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{

		double ret = 0;
		int ad = 0;
		double tmpValue = 0.0;
		ad = adList.get(0);
		//In some case, ad will be greater than 32768; so it MUST have 'ad -= 65536'
		if(ad >= 32768)
		{
			ad = ad - 65536;
		}
		// A near-zero sensitivity is replaced by 1.0, and the field keeps that value, so the
		// division below never runs by zero.
		if (Math.abs(this.sensitivity) <= 0.0001)
		{
			this.sensitivity = 1.0;
		}
		tmpValue = (ad - this.vOffset) / this.sensitivity;
		// The ratio is clamped to the arcsine domain [-1, 1]; with the values above, AD 2500 gives
		// 0.5, which is 30 degrees and becomes 120 after the shift.
		if (tmpValue < -1.0)
		{	
			tmpValue = -1.0;
		}
		else if (tmpValue > 1.0)
		{
			tmpValue = 1.0;
		}
		
		ret = Math.toDegrees(Math.asin(tmpValue));		
		ret += 90.0;
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	
	@Override
	public int realValueToAD(double value)
	{
		int ret = 0;
		// Undoes the +90 shift, then applies sine, sensitivity and offset, rounding to the nearest
		// AD.
		value -=90;
		double tmpValue = 0.0;
		tmpValue = Math.sin(Math.toRadians(value)) * sensitivity + vOffset;
		ret = (int)Math.round(tmpValue);
		return ret;
	}
	
}
