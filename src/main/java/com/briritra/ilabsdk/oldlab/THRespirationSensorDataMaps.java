/*
 * Converts an AD reading's difference from the calibration offset into a signed value by the
 * square-root law 0.2·sqrt(2·|k·Δ|/1.293), with k from getKValue. realValueToAD inverts that law.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class THRespirationSensorDataMaps extends TBaseSensorMap{

	private static final long serialVersionUID = 1L;
	
	public THRespirationSensorDataMaps(Context context,int id) {
		super(context,id);
	}
	
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0;
		ret = this.getKValue()*(adList.get(0)-super.getDefaultSensorOffSet());
		// The sign is kept apart because the square root needs a non-negative argument.
		boolean isNegativeValue = false;
		if(ret < 0)
		{
			isNegativeValue = true;
		}
		ret = Math.sqrt((Math.abs(ret)*2)/1.293)*0.2;
		if(isNegativeValue)
		{
			ret *= -1;
		}
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	
	/**
	 * Chooses k so that the high calibration AD maps back to the high calibration value. That
	 * value is divided by the multiple when the multiple is positive, and k is then
	 * (v/0.2)²·1.293/(2·(highAD − offset)). For example, v 2.0 and a span of 1000 give
	 * 100·1.293/2000 = 0.06465. A zero span returns 1.0.
	 */
	public double getKValue()
	{
		double tmpValue = super.getDefaultSensorHighValue();
		if(super.getDefaultSensorMultiple() > 0)
		{
			tmpValue /= super.getDefaultSensorMultiple(); 
		}
		if((super.getDefaultSensorHighAD() - super.getDefaultSensorOffSet()) != 0)
		{
			return (tmpValue/0.2)*(tmpValue/0.2)*1.293/((super.getDefaultSensorHighAD() - super.getDefaultSensorOffSet())*2);
		}
		else
		{
			return 1.0;
		}
	}
	
	@Override
	public int realValueToAD(double value) {
		// AD = (value/0.2)^2 * 1.293/(k * 2)
		double k = getKValue();
		int ret = 2048;
		// Returns 2048 only when k is 0. The sign and the offset of mapRealValue are restored.
		if(k != 0)
		{
			ret = (int) Math.round(Math.signum(value)*(value/0.2)*(value/0.2)*1.293/ (k * 2) + super.getDefaultSensorOffSet());
		}
		return ret;
	}
}
