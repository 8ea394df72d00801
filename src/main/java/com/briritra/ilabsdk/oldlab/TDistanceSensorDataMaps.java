/*
 * Converts the first AD reading linearly as AD × 170 / 10000 − 3, so 1000 gives 14.0, then clamps
 * and rounds with the default bounds and decimals.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TDistanceSensorDataMaps extends TBaseSensorMap
{

	private static final long serialVersionUID = 1L;

	public TDistanceSensorDataMaps(Context context, int id)
	{
		super(context, id);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0.0;
		ret = (adList.get(0) * 170.0) / 10000.0 - 3;
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

}
