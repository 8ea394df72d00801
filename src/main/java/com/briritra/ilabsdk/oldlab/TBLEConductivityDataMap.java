/*
 * Converts a conductivity reading with temperature compensation. The constructor fills lookup
 * tables from two asset files named after the sensor id: one maps temperature AD to temperature,
 * the other lists a high and a low value per temperature. mapRealValue turns the second sample
 * into a temperature through the first table and the first sample into a linearly calibrated
 * value, then scales that value to 25 degrees before bounding; getValueFromTable does every table
 * lookup by clamped linear interpolation.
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

public class TBLEConductivityDataMap extends TBaseSensorMap {

	/**
	 * 蓝牙电导率数据映射类
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Parallel lists filled by loadDatFile: tempAD[i] is the AD whose temperature is
	 * tempValueList[i]; the lookup needs them ascending by AD.
	 */
	private ArrayList<Double> tempAD = null;
	private ArrayList<Double> tempValueList = null;
	//查找温度：非线性 查找TDS
	private ArrayList<Double> doHighValueList = null;
	private ArrayList<Double> doLowValueList = null;
	private ArrayList<Double> doTempList = null;

	public TBLEConductivityDataMap(Context context, int sensorID) {
		super (context, sensorID);
		tempAD = new ArrayList<Double>();
		tempValueList = new ArrayList<Double>();
		doHighValueList = new ArrayList<Double>();
		doTempList = new ArrayList<Double>();
		doLowValueList = new ArrayList<Double>();
		// Tables are filled before first use; if a file is missing they may stay empty, and
		// lookups then throw IndexOutOfBoundsException.
		loadDatFile();
	}

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		// dataList must hold at least two samples: index 1 is the temperature AD, index 0 the
		// conductivity AD.
		double temp = getValueFromTable(dataList.get(1), tempAD, tempValueList);
		temp = NumberUtils.roundDouble(temp, 1);
		double hValue = this.getDefaultSensorHighValue();
		double lValue = this.getDefaultSensorLowValue();
		int hAD = this.getDefaultSensorHighAD();
		int lAD = this.getDefaultSensorLowAD();
		double kValue = 1.0;
		if(hAD != lAD){
			// Slope defaults to 1.0 when high and low ADs are equal, avoiding division by zero.
			kValue = ((hValue - lValue)*1.0)/(hAD - lAD);
		}
		// Value is slope times (AD minus offset) plus the low value, divided by the multiple:
		// slope 0.5, AD minus offset 200, low value 10 and multiple 1 give 110.
		double sensorValue = (kValue * (dataList.get(0) - this.getDefaultSensorOffSet()) + getDefaultSensorLowValue()) * 1.0/this.getDefaultSensorMultiple();
		double tempK = 0.0188;
		// Compensates to 25 degrees at 1.88% per degree: 100 at 35 degrees gives 100 / 1.188,
		// about 84.18; at 25 degrees the value is unchanged.
		double tempV = sensorValue/ (1.0 + tempK * (temp - 25));
		tempV = checkAndFormat(tempV, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return tempV;
	}

	public double getTempValueByAD(int ad) {
		return getValueFromTable(ad, tempAD, tempValueList);
	}
	public double getHighValueByTemp(double temp) {
		return getValueFromTable(temp, doTempList, doHighValueList);
	}

	/**
	 * Inputs at or beyond either end return the end value; otherwise the first pair that brackets
	 * the input is interpolated, e.g. keys 0 and 10 with values 20 and 40 at input 5 give slope 2
	 * and 2*5 + 20 = 30. Returns 0 only if no adjacent pair brackets the input, which can happen
	 * when keys are not ascending; an empty table throws on get(0).
	 */
	public double getValueFromTable(double ad, ArrayList<Double> adInfo, ArrayList<Double> valueInfo) {
		if(ad <= adInfo.get(0)) {
			return valueInfo.get(0);
		} else if(ad >= adInfo.get(adInfo.size() - 1)) {
			return valueInfo.get(adInfo.size() - 1);
		}else {
			int index = -1;
			for(int i = 0; i < adInfo.size() - 1; i++) {
				if(ad >= adInfo.get(i) && ad <= adInfo.get(i + 1)) {
					index = i;
					break;
				}
			}
			if (index >= 0){
				double k = (valueInfo.get(index) - valueInfo.get(index + 1))/ (adInfo.get(index) - adInfo.get(index + 1));
				return k * ad + (valueInfo.get(index) - k * adInfo.get(index));
			} else {
				return 0;
			}
		}
	}
	/**
	 * 读取dat文件 获得非线性 多点曲线数据
	 */
	@Override
	public void loadDatFile() {
		try {
			AssetManager asset = context.getAssets();
			// First file: each line "temperature,AD" fills tempValueList then tempAD; lines
			// without a comma are skipped.
			InputStream fis = asset.open(UVar.iniFilePath + File.separator + id + "_Temp.dat");
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if(line.contains(",")) {
					int index = line.indexOf(",");
					String tempSensor = line.substring(0, index);
					String value = line.substring(index + 1, line.length());
					tempValueList.add(Double.parseDouble(tempSensor));
					tempAD.add(Double.parseDouble(value));
				}
			}
			br.close();
			// Second file: each line is "temperature,high,low"; a line with one comma makes
			// substring(0, -1) throw, and non-numeric text throws NumberFormatException, neither
			// of which the IOException handler catches.
			fis = asset.open(UVar.iniFilePath + File.separator + id + ".dat");
			br = new BufferedReader(new InputStreamReader(fis));
			line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if(line.contains(",")) {
					int index = line.indexOf(",");
					String tempSensor = line.substring(0, index);
					String value = line.substring(index + 1, line.length());
					doTempList.add(Double.parseDouble(tempSensor));
					index = value.indexOf(",");
					String highValue = value.substring(0, index);
					String lowValue = value.substring(index + 1, value.length());
					doHighValueList.add(Double.parseDouble(highValue));
					doLowValueList.add(Double.parseDouble(lowValue));
				}
			}
			// Each reader is closed once read; an IOException is printed, leaves the tables partly
			// filled and the reader open.
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
