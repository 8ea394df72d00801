/*
 * Converts the first AD reading into decibels on a log curve anchored at AD 104 = 90 dB, with
 * slope 20 above that point and 25 below, so 1040 gives 110. Readings below 1 give 0, which keeps
 * the log away from zero, and every result is then clamped and rounded.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class THSoundSensorDataMaps extends TBaseSensorMap
{

	private static final long serialVersionUID = 1L;

	public THSoundSensorDataMaps(Context context, int id)
	{
		super(context, id);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0;
		int soundData = 0;// sound_init_data
		soundData = adList.get(0);
		if (soundData >= 104)
		{
			ret = 90 + 20 * Math.log10(soundData / 104.0); // 90 + 20*log10(ad/104) dB
		}
		else if (soundData >= 1)
		{
			ret = 90 - 25 * Math.log10(104.0 / soundData); // 90 - 25*log10(104/ad) dB
		}
		else
		{
			ret = 0;
		}
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

}
