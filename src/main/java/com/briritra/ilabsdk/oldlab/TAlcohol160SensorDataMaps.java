/*
 * Converts a raw sensor AD into a value through a multipoint piecewise-linear calibration. setK
 * must run first: it takes the first multipoint entry of the sensor info, has it set its slopes
 * and intercepts, and copies that entry's AD keys and values into parallel lists that mapRealValue
 * searches. The raw value may be read as signed and, for the methane sensor, shifted by a signed
 * offset before the lookup; the result is then divided by the sensor multiple and bounded.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 转换酒精数据点
 */
public class TAlcohol160SensorDataMaps extends TBaseSensorMap {

	/**
	 * 转换酒精数据点
	 */
	private static final long serialVersionUID = 4672348260840312521L;
	public TAlcohol160SensorDataMaps(Context context, int sensorID) {
		super(context, sensorID);
	}
	/**
	 * These six fields are static, so one copy is shared by every instance of this class.
	 */
	private static double resultVal;
	private static double result;
	private static int lowAd;
	private static int highAd;
	private static int lowValue;
	private static int highValue;
	private Map<Integer, Integer> adValueMap = new LinkedHashMap<Integer, Integer>();
	private ArrayList<Integer> adInfoList; //保存Sensor的多点曲线低 高AD值
	private ArrayList<Integer> valueInfoList; //保存Sensor多点曲线低 高AD点的值
	private ArrayList<Double> kList; //多点曲线K B
	private ArrayList<Double> bList;

	@Override
	public double mapRealValue(ArrayList<Integer> dataList) {
		int v= dataList.get(0);
		if (UConst.isNeedNumericConversion(this.id)) {//有符号数据转换
			if(v>=32768){
				v -= 65536;
			}
		}
		//181需要减去有符号的offset
		if(id == UConst.ST_METHANE) {
			int defaultSensorOffSet = this.getDefaultSensorOffSet();
			int wSensorOffset = defaultSensorOffSet;
			// The offset is a 16-bit word read as signed only above 32768, so 65535 becomes -1 and
			// v grows by one.
			if(defaultSensorOffSet>32768){
				wSensorOffset = defaultSensorOffSet - 65536;
			}
			v = v - wSensorOffset;

		}
		if(adValueMap != null) {
			/*
			 * 如果计算得到的AD数值小于设定值AD最小值，则取设定值中AD最小值对应的浓度值
			 * 如果计算得到的AD数值大于等于设定值最大值，则取设定值最大值的浓度值
			 * */
			int minAdKey = adInfoList.get(0);
			int maxAdKey = adInfoList.get(adInfoList.size() - 1);
			// The lookup takes the first key as the lowest and the last as the highest; e.g. if v
			// is 150 between keys 100 and 200 and segment 0 has k 0.5 and b -50, resultVal is 25.
			if (v < minAdKey) {
				resultVal = valueInfoList.get(0);
			} else if (v >= maxAdKey) {
				resultVal = valueInfoList.get(adInfoList.size() - 1);
			} else {
				for (int i = 0; i < adInfoList.size() - 1; i++) {
					if (v >= adInfoList.get(i) && v < adInfoList.get(i + 1)) {
						resultVal = kList.get(i) * v + bList.get(i);
					}
				}
			}
		}
		// A multiple of 10 turns a table value of 25 into 2.5 before bounding.
		result = resultVal * 1.0 / this.getDefaultSensorMultiple();
		result = checkAndFormat(result, this.getDefaultSensorMaxValue(), this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
		return result;
	}

	@Override
	public void setK(CBSensorInfo sensorInfo) {
		if(sensorInfo != null) {
			if(sensorInfo.getMorePointInfoList() != null) {
				// Only the first multipoint entry is used; if the list or that entry is null
				// nothing is rebuilt and the earlier tables stay.
				CBSensorMorePointInfo addInfo = sensorInfo.getMorePointInfoList().get(0);
				if(addInfo != null) {
					adInfoList = new ArrayList<Integer>();
					valueInfoList = new ArrayList<Integer>();
					kList = new ArrayList<Double>();
					bList = new ArrayList<Double>();
					this.sensorInfo = sensorInfo;
					addInfo.setKB();
					kList = addInfo.getK();
					bList = addInfo.getB();
					adValueMap = addInfo.getAdValuesMap();
					// Keys and values are copied in the map's iteration order, so index i of
					// adInfoList matches index i of valueInfoList and of the k and b lists used in
					// mapRealValue.
					Set<Integer> keys = adValueMap.keySet();
					for (int key : keys) {
						adInfoList.add(key);
					}
					Collection<Integer> values = adValueMap.values();
					for (int value : values) {
						valueInfoList.add(value);
					}
				}
			}

		}
	}



}
