/*
 * Turns raw AD readings into physical values for one sensor type and holds that sensor's display
 * settings. addInfoFromDB stores the sensor's metadata and derives a format pattern and multiple
 * from its decimal count. setK then takes a CBSensorInfo, fills in per-range slopes and real
 * bounds, and keeps it, and the many pass-through getters and setters read from that object
 * afterwards. Subclasses override mapRealValue, and sometimes setK, loadDatFile or realValueToAD,
 * and finish each value with checkAndFormat, which clamps and rounds. Because sensorInfo starts
 * null, setK must run before any pass-through is called.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Do NOT use this class - use only subclasses.
 */
public abstract class TBaseSensorMap implements Serializable{
	
	/**
	 * Held for subclasses; TDoSensorDataMap uses it to open asset files.
	 */
	protected Context context;
	private static final long serialVersionUID = 2179636191789732042L;
	protected int id = -1;
	protected String name = "";
	protected String unitName = "";
	protected String varName = "";
	/**
	 * These two bounds are the fallback that setK uses for any calibration range whose stored max
	 * equals its min.
	 */
	protected double maxValueIni = 0.0;
	protected double minValueIni = 0.0;
	protected String formatStringIni = ""; // formatString="0" - 0 decimals; formatString="0.0" - 1 decimal etc.
	/**
	 * Holds 10 to the power of the decimal count once transFomatStrFromInt has run, and stays 0
	 * until then.
	 */
	protected int multipleIni = 0;
	protected int decimalIni = 0; //decimal= 0 - 0 decimal; decimal= 1 - 1 decimal.
	protected int calLenIni = 2 ;
	protected CBSensorInfo sensorInfo = null; //calibrated sensor data
	
	public TBaseSensorMap(Context context,int id)
	{
		this.context = context;
		this.id = id;
	}
	
	/**
	 * Replaces the id given at construction, then re-derives formatStringIni and multipleIni so
	 * that they follow decimalIni.
	 */
	public void addInfoFromDB(int id, String nameIni, String unitNameIni, String varNameIni, double maxValueIni, double minValueIni, int decimalIni, int calLenIni)
	{
		this.id = id;
		name = nameIni;
		unitName = unitNameIni;
		varName = varNameIni;
		this.maxValueIni = maxValueIni;
		this.minValueIni = minValueIni;
		this.decimalIni = decimalIni;
		this.calLenIni = calLenIni;
		transFomatStrFromInt(decimalIni);
	}
	
	/**
	 * Maps a decimal count of 0 to 4 to a pattern and a power of ten, so 2 gives "0.00" and 100;
	 * any other count leaves both fields unchanged.
	 */
	public void transFomatStrFromInt(int decimalNum)
	{
		switch(decimalNum)
		{
			case 0:
				formatStringIni = "0";
				multipleIni = 1;
				break;
			case 1:
				formatStringIni = "0.0";
				multipleIni = 10;
				break;
			case 2:
				formatStringIni = "0.00";
				multipleIni = 100;
				break;
			case 3:
				formatStringIni = "0.000";
				multipleIni = 1000;
				break;
			case 4:
				formatStringIni = "0.0000";
				multipleIni = 10000;
				break;
		}
	}
	
	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getVarName() {
		return varName;
	}

	public double getMaxValueIni() {
		return maxValueIni;
	}

	public double getMinValueIni() {
		return minValueIni;
	}

	public String getFormatStringIni() {
		return formatStringIni;
	}
	
	/**
	 * Multi-point sensors are stored as given, with no slopes derived. Otherwise, for each index
	 * from 0 to calLen-2, K is (highValue - lowValue)/(highAD - lowAD): values 0 and 50 at AD 100
	 * and 1100 give K 0.05. Equal ADs fall back to K 1.0 so the division never runs by zero. Real
	 * bounds are the raw max and min divided by that range's multiple, so 5000/100 gives 50.0,
	 * unless max equals min, when maxValueIni and minValueIni are used. A calLen of 0 or 1 runs no
	 * iterations.
	 */
	public void setK(CBSensorInfo sensorInfo)
	{
		if(sensorInfo.isMorePointSensor())
		{
			this.sensorInfo = sensorInfo;
			return;
		}
		int iLen = sensorInfo.getCalLen();
		double maxValueTmp;
		double minValueTmp;
		for(int i = 0 ; i <= iLen-2 ; i++)
		{
			if(sensorInfo.getHighADByIndex(i) != 	sensorInfo.getLowADByIndex(i))
			{
				sensorInfo.setKByIndex(i,((sensorInfo.getHighValueByIndex(i)-sensorInfo.getLowValueByIndex(i))*1.0)/(sensorInfo.getHighADByIndex(i)-sensorInfo.getLowADByIndex(i)));
			}
			else
			{
				sensorInfo.setKByIndex(i,1.0);
			}
			if(sensorInfo.getMaxValueByIndex(i) != sensorInfo.getMinValueByIndex(i))
			{
				maxValueTmp = sensorInfo.getMaxValueByIndex(i) * 1.0/sensorInfo.getMultipleByIndex(i);
				minValueTmp = sensorInfo.getMinValueByIndex(i) * 1.0/sensorInfo.getMultipleByIndex(i);
			}
			else
			{
				maxValueTmp = maxValueIni;
				minValueTmp = minValueIni;
			}				
			sensorInfo.setRealMaxMinValueByIndex(i, maxValueTmp, minValueTmp);					
		}
		this.sensorInfo = sensorInfo;
	}
	
	/**
	 * This and every delegate below dereference sensorInfo, so setK must have run first.
	 */
	public int getCalLen()
	{
		return sensorInfo.getCalLen();
	}
	
	public double getDefaultSensorMaxValue()
	{
		return sensorInfo.getDefaultRealMaxValue();
	}
	public double getSensorMaxValueByIndex(int index)
	{
		return sensorInfo.getRealMaxValueByIndex(index);
	}
	
	public double getDefaultSensorMinValue()
	{
		return sensorInfo.getDefaultRealMinValue();
	}
	
	public double getSensorMinValueByIndex(int index)
	{
		return sensorInfo.getRealMinValueByIndex(index);
	}
	
	public int getDefaultSensorMultiple()
	{
		return sensorInfo.getDefaultMultiple();
	}
	
	public int getSensorMultipleByIndex(int index)
	{
		return sensorInfo.getMultipleByIndex(index);
	}
				
	public void setDefaultSensorMultiple(int value)
	{
		sensorInfo.setDefaultMultiple(value);
	}
	
	public void setSensorMultipleByIndex(int index, int value)
	{
		sensorInfo.setMultipleByIndex(index, value);
	}
	
	public void setDefaultSensorK(double value)
	{
		sensorInfo.setDefaultK(value);
	}
	
	public double getDefaultSensorK()
	{
		return sensorInfo.getDefaultK();
	}
	
	public double getSensorKByIndex(int index)
	{
		return sensorInfo.getKByIndex(index);
	}
	
	public int getDefaultSensorOffSet()
	{
		return sensorInfo.getDefaultOffset();
	}
	
	public int getSensorOffSetByIndex(int index)
	{
		return sensorInfo.getOffsetByIndex(index);
	}
	
	public double getDefaultSensorHighValue()
	{
		return sensorInfo.getDefaultHighValue();
	}
	
	public int getDefaultSensorHighAD()
	{
		return sensorInfo.getDefaultHighAD(); 
	}
	
	public double getDefaultSensorLowValue()
	{
		return sensorInfo.getDefaultLowValue();
	}
	
	public double getSensorLowValueByIndex(int index)
	{
		return sensorInfo.getLowValueByIndex(index);
	}
	
	public int getDefaultSensorLowAD()
	{
		return sensorInfo.getDefaultLowAD(); 
	}
	
	public String getDefaultSensorFormatStr()
	{
		return sensorInfo.getDefaultFormatStr();
	}
	
	public String getSensorFormatStrByIndex(int index)
	{
		return sensorInfo.getFormatStrByIndex(index);
	}
	
	public int getDefaultSensorDecimal()
	{
		return sensorInfo.getDefaultDecimal();
	}

	
	public int getSensorDecimalByIndex(int index)
	{
		return sensorInfo.getDecimalByIndex(index);
	}
	
	/**
	 * Reverses transFomatStrFromInt: it sets decimalIni and returns the multiple. An unrecognised
	 * pattern returns 100 and leaves decimalIni as it was.
	 */
	private int transFomatStrToInt(String formatStr)
	{
		if(formatStr.equals("0.0000"))
		{
			decimalIni = 4;
			return 10000;
		}
		else if (formatStr.equals("0.000"))
		{
			decimalIni = 3;
			return 1000;
		}
		else if (formatStr.equals("0.00"))
		{
			decimalIni = 2;
			return 100;
		}
		else if (formatStr.equals("0.0"))
		{
			decimalIni = 1;
			return 10;
		}
		else if (formatStr.equals("0"))
		{
			decimalIni = 0;
			return 1;
		}
		else
		{
			return 100;
		}
	}
	
	/**
	 * Does nothing by default; TDoSensorDataMap overrides it to fill its lookup tables.
	 */
	public void loadDatFile()
	{
	}
	
	/**
	 * Returns 0 by default; subclasses turn adList, mostly its first element, into a value.
	 */
	public double mapRealValue(ArrayList<Integer> adList)
	{
		return 0;
	}
	
	public ArrayList<Double>  mapRealValueList(ArrayList<Integer> adList)
	{
		return new ArrayList<Double>();
	}
	/**
	 * When id equals UConst.ST_ANEMOMETER, readings under 0.3 return 0 before any clamping.
	 * Otherwise the value is clamped to [realMin, realMax] and passed to NumberUtils.roundDouble
	 * with the decimal count, so 12.3456 with bounds 0 to 10 becomes 10 before rounding.
	 */
	public double checkAndFormat(double doubleValue, double realMax, double realMin, int decimal)
	{
		if(id == UConst.ST_ANEMOMETER)
		{
			if(doubleValue < 0.3)
			{
				return 0;
			}
		}
		double ret = 0.0;
		if(doubleValue > realMax)
		{
			ret = realMax;
		}
		else if(doubleValue < realMin)
		{
			ret = realMin;
		}
		else
		{
			ret = doubleValue;
		}
		ret = NumberUtils.roundDouble(ret, decimal);
		return ret;
	}
	
	/**
	 * The default inverse mapping returns 0; TDipSensorDataMaps and THRespirationSensorDataMaps
	 * override it.
	 */
	public int realValueToAD(double value)
	{
		return 0 ;
	}
}
