/*
 * Reads the first AD value as a 16-bit two's-complement number and divides it by the default
 * multiple, then clamps and rounds. For example, 65036 becomes -500, and with a multiple of 100
 * that gives -5.0.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TDirectOutputValueComplementDataMap extends TBaseSensorMap
{
	private static final long serialVersionUID = 1L;
	
	public TDirectOutputValueComplementDataMap(Context context,int id) {
	    super(context,id);
    }
	
	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0.0;
		int ad = 0;
		ad = adList.get(0);
		// In some case, ad will be greater than 32768
		if (ad >= 32768)
		{
			ad = ad - 65536;
		}
		ret = (ad * 1.0) / this.getDefaultSensorMultiple();
		return this.checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}
	
}
