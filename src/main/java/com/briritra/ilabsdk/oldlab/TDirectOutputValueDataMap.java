/*
 * Divides the first AD reading by the default calibration multiple, so 1234 with a multiple of 10
 * gives 123.4, and clamps and rounds the result with the default bounds and decimals.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TDirectOutputValueDataMap extends TBaseSensorMap
{
	private static final long serialVersionUID = 1L;
	
	public TDirectOutputValueDataMap(Context context,int id) {
	    super(context,id);
    }
	
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0.0;
		ret = (adList.get(0) * 1.0) / this.getDefaultSensorMultiple();
		return this.checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
}
