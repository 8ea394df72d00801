/*
 * Maps a code to a value by linear interpolation in a table read from the asset
 * iniFilePath/<id>.dat. The constructor creates the parallel ad and va lists and fills them
 * through loadDatFile, and subclasses read the same lists. A file that cannot be opened or read
 * only prints the stack trace, leaving the lists empty or partly filled.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import com.briritra.ilabsdk.common.UVar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Temperature Sensor, mapped through a lookup table loaded from a .dat file
 */
public class TKSTemperatureSensorDataMaps extends TBaseSensorMap {

	private static final long serialVersionUID = 1L;

	protected ArrayList<Integer> ad = null;
	protected ArrayList<Integer> va = null;

	public TKSTemperatureSensorDataMaps(Context context, int id) {
		super(context, id);

		ad = new ArrayList<Integer>();
		va = new ArrayList<Integer>();

		loadDatFile();//加载热电偶文件
	}

	@Override
	public void loadDatFile() {
		InputStream input = null;
		BufferedReader bReader = null;
		try {
			input = context.getAssets().open(
					UVar.iniFilePath + File.separator + id + ".dat");
			bReader = new BufferedReader(new InputStreamReader(input));
			String line;
			while ((line = bReader.readLine()) != null) {
				line = line.trim();
				// Lines without a comma are skipped, and the rest split at the first comma, so
				// "100,20" adds code 100 and value 20. A space beside the comma makes
				// Integer.parseInt throw NumberFormatException, which neither catch handles.
				if (line.contains(",")) {
					int len = line.indexOf(",");
					String td1 = line.substring(0, len);
					String td2 = line.substring(len + 1, line.length());

					ad.add(Integer.parseInt(td1));
					va.add(Integer.parseInt(td2));
				}
			}
			bReader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int adcode = valueArray.get(0);
		//判断是否有数据
		if (ad.size() == 0)
			return 0;

		//超出dat文件的范围时，使用表格两端的值
		if (adcode <= ad.get(0)) {
			return va.get(0);
		}
		if (adcode >= ad.get(ad.size() - 1)) {
			return va.get(ad.size() - 1);
		}
		int startIndex=-1;
		int endIndex=-1;
		boolean isFound=false;
		// Codes are taken as ascending, and the first enclosing segment is used: codes 100→200
		// with values 20→30 map code 150 to 25. No enclosing segment, which happens only with
		// out-of-order codes, returns 0.
		for(int i=0;i<ad.size()-1;++i){
			if(adcode>=ad.get(i) && adcode<=ad.get(i+1)){
				isFound=true;
				startIndex=i;
				endIndex=i+1;
				break;
			}
		}
		if(!isFound) return 0;//找不到合适的区间，因此表格没有这个数据
		double _k = ((double) (va.get(startIndex) - va.get(endIndex)) / (ad.get(startIndex) - ad.get(endIndex)));
		double _b = va.get(startIndex) - (_k * ad.get(startIndex));
		double realValue = _k * adcode + _b;

		//获得最大 最小 格式化
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

}
