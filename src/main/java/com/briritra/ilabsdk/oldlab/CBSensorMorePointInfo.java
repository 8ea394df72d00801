/*
 * Stores a multi-point calibration for a sensor as a map from AD reading to value, with each value
 * scaled by 10^decimal and kept as an integer, plus a scaled minimum, maximum and an offset.
 * setMorePointInfo or setParamInfo fill these fields, and each calls setDecimal first because the
 * scaling uses the multiple that setDecimal sets. setKB then pairs neighbouring map entries in
 * insertion order and builds one slope and one intercept for each segment. getK and getB return
 * null until setKB has run on a non-empty map.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class CBSensorMorePointInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int offset = 0;
	private int maxValue = 0;
	private int minValue = 0;
	private ArrayList<Double> kList;//再次校准实线斜率
	private ArrayList<Double> bList;//再次校准实线b值
	private int decimal = 0;//小数点位数
	private int multiple = 1;//计算小数点用
	private String formatStr = "0.0000";//格式化字符串
	//记录的键值对，记录电压和数据值的关系，数据值按小数点倍数放大处理
	private LinkedHashMap<Integer,Integer> adValuesMap = new LinkedHashMap<Integer,Integer>();
	
	
	//单个map记录，记录一个电压和值的键值对
	public void setMorePointInfo(double lowValue,double highValue,int offset,int decimal,LinkedHashMap<Integer,Double> bdValuesMap) {
		this.offset = offset;
		// Must come before the scaling below, since it sets multiple, e.g. decimal 2 gives 100.
		setDecimal(decimal);
		Set<Integer> keys = bdValuesMap.keySet();
		// Entries follow bdValuesMap's iteration order and are added to whatever adValuesMap
		// already holds, and a repeated key overwrites the earlier value.
		for(Integer key : keys){
			// Rounded to the nearest unit, so 1.259 with multiple 100 becomes 126.
			adValuesMap.put(key, (int) Math.round(bdValuesMap.get(key) * multiple));
		}
		// For example lowValue 0.25 with decimal 2 is stored as 25.
		minValue = (int) Math.round(lowValue * multiple);
		maxValue = (int) Math.round(highValue * multiple);
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	//键值对得map
	public void setParamInfo(int lowAD,int highAD,double lowValue,double highValue,double minValue,double maxValue,int offset,int decimal,LinkedHashMap<Integer,Integer> adValuesMap) {
		this.offset = offset;
		setDecimal(decimal);
		//大小点重新设置
		minValue = minValue * multiple;
		maxValue = maxValue * multiple;
		this.minValue = (int) Math.round(minValue);
		this.maxValue = (int) Math.round(maxValue);
		// Keeps the caller's map object, so setAdValue writes into that same map.
		this.adValuesMap = adValuesMap;
	}
	
	//重新校准后值重新设置分段函数的斜率和与y轴交点值
	public ArrayList<Double> getK(){
		return kList;
	}
	
	public ArrayList<Double> getB(){
		return bList;
	}
	
	public void setKB(){
		// On an empty map kList and bList keep their earlier values, which are null before the
		// first successful call.
		if(!adValuesMap.isEmpty()){//map不为空
			kList = new ArrayList<Double>();
			bList = new ArrayList<Double>();
			// Keys and values are copied into lists so neighbouring points can be paired by index,
			// in insertion order rather than sorted by AD.
			ArrayList<Integer> keyList = new ArrayList<Integer>();
			ArrayList<Integer> valueList = new ArrayList<Integer>();
			Set<Integer> keySet = adValuesMap.keySet();
			for(Integer key : keySet){
				keyList.add(key);
			}
			Collection<Integer> values = adValuesMap.values();
			for(Integer value : values){
				valueList.add(value);
			}
			//取电压和值中数据较小的那个
			int size = keyList.size();
			int valueSize = valueList.size();
			int count = 0;
			if(size == valueSize){
				count = keyList.size();
			}else if(keyList.size() < valueList.size()) {
				count = keyList.size();
			}else if(keyList.size() > valueList.size()) {
				count = valueList.size();//从0开始取值 注意数组越界问题
			}
			
			// n points give n-1 segments, and a single point gives none.
			for (int i = 0; i < count-1; i++) {
				double x1 = keyList.get(i) * 1.0;//乘以一个不影响结果数值但可以变成double类型的数
				double x2 = keyList.get(i+1) * 1.0;
				double y1 = (valueList.get(i)) * 1.0;
				double y2 = (valueList.get(i+1)) * 1.0;
				// For points (100, 0) and (300, 500), k = 500 / 200 = 2.5 and b = 500 - 2.5 * 300
				// = -250, so y = k * x + b in scaled units.
				double k = (y2 - y1) / (x2 - x1);//斜率计算系数
				kList.add(k);
				double b = y2 - k * x2;//线性分布b的系数计算
				bList.add(b);
			}
		}
	}
	
	public int getDecimal() {
		return decimal;
	}
	
	//获取小数点提升后的值
	public int getMultiple(){
		return multiple;
	}
	
	/**
	 * Changes only multiple, while decimal and formatStr keep their values.
	 */
	public void setMultiple(int multiple){
		this.multiple = multiple;
	}
	
	public String getFormatStr() {
		return formatStr;
	}
	
	public void setDecimal(int decimal) {
		this.decimal = decimal;
		// For example decimal 3 gives multiple 1000 and formatStr "0.000", and a value outside 0
		// to 4 still sets multiple but leaves the earlier formatStr.
		multiple = (int) Math.pow(10, decimal);
		switch (decimal) {
		case 0:
			formatStr = "0";
			break;
		case 1:
			formatStr = "0.0";
			break;
		case 2:
			formatStr = "0.00";
			break;
		case 3:
			formatStr = "0.000";
			break;
		case 4:
			formatStr = "0.0000";
			break;
		}
	}
	
	public LinkedHashMap<Integer, Integer> getAdValuesMap() {
		return adValuesMap;
	}

	public void setAdValuesMap(LinkedHashMap<Integer, Integer> adValuesMap) {
		this.adValuesMap = adValuesMap;
	}

	/**
	 * Adds a point or overwrites the one at that AD, and setKB has to run again before the slopes
	 * reflect the change.
	 */
	public void setAdValue(int ad,int value){
		adValuesMap.put(ad, value);
	}
}
