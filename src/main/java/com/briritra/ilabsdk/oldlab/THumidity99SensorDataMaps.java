/*
 * Channel 0 carries humidity in hundredths and channel 1 temperature in tenths, each formatted
 * with the default format string and parsed back, so codes 4567 and 253 give 45.67 and 25.3 before
 * formatting.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class THumidity99SensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	public THumidity99SensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	public double getHumidityValue(ArrayList<Integer> valueArray){
		int ad = valueArray.get(0);
		double realValue = ad / 100.0;
		realValue = Double.parseDouble(NumberUtils.formatValue(realValue, getDefaultSensorFormatStr())); 
		return realValue;
	}
	
	public double getTemperatureValue(ArrayList<Integer> valueArray){
		int ad = valueArray.get(1);
		double realValue = ad / 10.0;
		realValue = Double.parseDouble(NumberUtils.formatValue(realValue, getDefaultSensorFormatStr())); 
		return realValue;
	}
}
