/*
 * Converts the first AD reading by doubling it, so 400 gives 800, then clamps and rounds with the
 * default calibration bounds and decimals.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TCO2SensorDataMaps extends TBaseSensorMap{
	
	private static final long serialVersionUID = 1L;
	
	public TCO2SensorDataMaps(Context context,int id) {
		super(context,id);
	}
	
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0.0;
		ret = adList.get(0)*2;
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

}
