/*
 * Converts a main AD reading into a value with temperature compensation, using two lookup tables
 * that the constructor reads from assets. NTC_Temp.dat maps the temperature AD (adList index 1) to
 * a temperature. For that temperature, the <id>.dat table gives a reference AD and a reference
 * value. A slope is drawn from the low calibration point to that reference point and applied to
 * the main AD (index 0). Interpolation expects each table's left column in ascending order, and
 * setK must have run before mapRealValue.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;
import android.content.res.AssetManager;

import com.briritra.ilabsdk.common.UVar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TDoSensorDataMap extends TBaseSensorMap
{

	private static final long serialVersionUID = 1L;

	/**
	 * Filled one line at a time together with tempValue, so equal indexes describe the same table
	 * row.
	 */
	private ArrayList<Double> tempAD = null; // from NTC_Temp.dat
	private ArrayList<Double> tempValue = null; // from NTC_Temp.dat
	
	/**
	 * doAD, doValue and doTemp are filled together, so they stay aligned by index.
	 */
	private ArrayList<Double> doAD = null; // from <id>.dat
	private ArrayList<Double> doValue = null; // from <id>.dat
	private ArrayList<Double> doTemp = null; // from <id>.dat

	public TDoSensorDataMap(Context context, int id)
	{
		super(context, id);
		this.tempAD = new ArrayList<Double>();
		this.tempValue = new ArrayList<Double>();

		this.doAD = new ArrayList<Double>();
		this.doTemp = new ArrayList<Double>();
		this.doValue = new ArrayList<Double>();

		// The tables load during construction, so context must already be usable here; loadDatFile
		// appends rows, so a second call would add every row again.
		this.loadDatFile();
	}

	public ArrayList<Double> getTempAD()
	{
		return tempAD;
	}

	public ArrayList<Double> getTempValue()
	{
		return tempValue;
	}

	public ArrayList<Double> getDoAD()
	{
		return doAD;
	}

	public ArrayList<Double> getDoValue()
	{
		return doValue;
	}
	
	public ArrayList<Double> getDoTemp()
	{
		return doTemp;
	}

	@Override
	public double mapRealValue(ArrayList<Integer> adList)
	{
		double ret = 0.0;
		double tempNow = 0.0;
		double doNowAd = 0.0;
		double doNowValue = 0.0;
		double doNowK = 0.0;

		// Step one turns the temperature AD into a temperature.
		tempNow = this.getValueFromTable(adList.get(1), this.tempAD, this.tempValue);
		// The reference AD for that temperature is shifted by the calibration offset before the
		// slope is drawn.
		doNowAd = getValueFromTable(tempNow, this.doTemp, this.doAD) + super.getDefaultSensorOffSet();
		doNowValue = getValueFromTable(tempNow, this.doTemp, this.doValue);

		// If the reference AD coincides with the low calibration AD, K falls back to 1.0 so the
		// division never runs by zero.
		if (Math.abs(doNowAd - super.getDefaultSensorLowAD()) < 0.0001)
		{
			doNowK = 1.0;
		}
		else
		{
			doNowK = (doNowValue - super.getDefaultSensorLowValue()) / (doNowAd - super.getDefaultSensorLowAD());
		}

		// With low AD 100 and low value 0, a reference AD of 1100 and value 8.0 give K 0.008, so a
		// main AD of 600 maps to 4.0.
		ret = doNowK * (adList.get(0) - super.getDefaultSensorLowAD());
		return checkAndFormat(ret, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

	/**
	 * Does a piecewise-linear lookup. An input at or beyond either end of tableLeft returns the
	 * first or last tableRight entry; otherwise the first segment [left[i], left[i+1]] holding the
	 * input is interpolated. With left {0, 10}, right {100, 200} and input 4, k is 10, b is 100
	 * and the result is 140. If no segment matches, the result stays 0.0, and an empty tableLeft
	 * throws at get(0).
	 */
	public double getValueFromTable(double iIn, ArrayList<Double> tableLeft, ArrayList<Double> tableRight)
	{
		double o = 0.0;
		double k = 0.0;
		double b = 0.0;
		int iRight = 0;
		int i;
		if (iIn <= tableLeft.get(0).doubleValue())
		{
			return tableRight.get(0).doubleValue();
		}
		else if (iIn >= tableLeft.get(tableLeft.size() - 1).doubleValue())
		{
			return tableRight.get(tableLeft.size() - 1).doubleValue();
		}
		else
		{
			for (i = 0; i < tableLeft.size() - 1; i++)
			{
				if (iIn >= tableLeft.get(i).doubleValue() && iIn <= tableLeft.get(i + 1).doubleValue())
				{
					iRight = i;
					break;
				}
				else
				{
					iRight = -1;
				}
			}
			if (iRight >= 0)
			{
				k = (tableRight.get(i).doubleValue() - tableRight.get(i + 1).doubleValue()) / (tableLeft.get(i).doubleValue() - tableLeft.get(i + 1).doubleValue());
				b = tableRight.get(iRight).doubleValue() - k * tableLeft.get(iRight).doubleValue();
				o = k * iIn + b;
			}
		}
		return o;
	}

	@Override
	public void loadDatFile()
	{
		InputStream input;
		try
		{
			String subStrX = "", subStrY = "", subStrZ = "";
			AssetManager am = this.context.getAssets();
			// Each line reads "value,AD": the text before the first comma goes to tempValue and
			// the text after it to tempAD, and lines without a comma are skipped.
			input = am.open(UVar.iniFilePath + File.separator + "NTC_Temp.dat");
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			String tempString = "";
			while ((tempString = reader.readLine()) != null)
			{
				tempString = tempString.trim();
				if (tempString.contains(","))
				{
					// get the index of the comma symbol.
					int index = tempString.indexOf(",");
					subStrX = tempString.substring(0, index);
					subStrY = tempString.substring(index + 1, tempString.length());
					this.tempValue.add(Double.parseDouble(subStrX));
					this.tempAD.add(Double.parseDouble(subStrY));
				}
			}
			reader.close();
			// now read <id>.dat
			input = am.open(UVar.iniFilePath + File.separator + this.id + ".dat");
			reader = new BufferedReader(new InputStreamReader(input));
			tempString = "";
			while ((tempString = reader.readLine()) != null)
			{
				tempString = tempString.trim();
				if (tempString.contains(","))
				{
					int index = tempString.indexOf(",");
					subStrX = tempString.substring(0, index);
					subStrY = tempString.substring(index + 1, tempString.length());
					this.doTemp.add(Double.parseDouble(subStrX));
					int index1 = subStrY.indexOf(",");
					subStrX = subStrY.substring(0, index1);
					subStrZ = subStrY.substring(index1 + 1, subStrY.length());
					this.doValue.add(Double.parseDouble(subStrX));
					this.doAD.add(Double.parseDouble(subStrZ));
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
