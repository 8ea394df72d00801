/*
 * Describes one sensor channel: identity (device ID, channel, virtual channel, id), display name,
 * unit and variable name, plus calibration data kept in one of three lists. A plain sensor uses
 * paramList, while setMorePoint or setBPMModel switches to the more-point or BPM list. The
 * getDefault* methods for decimal, offset, multiple, limits and format read element 0 of the
 * active list (more-point first, then BPM, otherwise paramList); every other getter and every
 * setter acts on paramList. The mode and calibration entries must be in place before the default
 * getters are called, since those getters read element 0 without checking size.
 */
package com.briritra.ilabsdk.oldlab;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CBSensorInfo extends AbstractSensor implements Cloneable {

	private static final long serialVersionUID = 2998581214069386792L;
	private String deviceID = "";
	private int channel = 0;
	private int virtualChannel = 0;
	private int id = 0;
	private String name = "";
	private String unit = "";
	private String paramName = "";
	private String varName = "";
	private int calLen = 2;
	private String mVStr = "";
	private int calibrateType = 0;
	private ArrayList<CBSensorParamInfo> paramList = null;//used when the sensor is neither more-point nor bpm
	private ArrayList<CBSensorMorePointInfo> morePointInfoList = null; //only used by more-point sensors
	private ArrayList<CBSensorBPMInfo> bpmInfoList = null;//only support the bpm sensor
	private boolean isBPMModel = false;
	private boolean isMorePoint = false;

	/**
	 * Both constructors create an empty paramList, while the more-point and BPM lists stay null
	 * until their mode setter runs, so adding to them earlier throws NullPointerException.
	 */
	public CBSensorInfo() {
		super(DATA_TYPE_CBSENSORINFO);
		paramList = new ArrayList<CBSensorParamInfo>();
	}

	public CBSensorInfo(int dataType) {
		super(dataType);
		paramList = new ArrayList<CBSensorParamInfo>();

	}

	/**
	 * Each call replaces bpmInfoList with a new empty list, dropping earlier entries; nothing in
	 * this class sets the flag back to false.
	 */
	public void setBPMModel() {
		isBPMModel = true;
		bpmInfoList = new ArrayList<>();
	}

	/**
	 * As with setBPMModel, a repeat call discards existing entries; if both modes are set, the
	 * default getters follow more-point.
	 */
	public void setMorePoint() {
		isMorePoint = true;
		morePointInfoList = new ArrayList<CBSensorMorePointInfo>();
	}

	/**
	 * Unlike the guarded setters below, this method and setDefaultParamInfo throw
	 * IndexOutOfBoundsException when paramList is empty.
	 */
	public void setDefaultLowValue(int value) {
		paramList.get(0).setLowValue(value);
	}

	public void setDefaultParamInfo(int lowAD, int highAD, double lowValue,
									double highValue, int offset) {
		paramList.get(0).setParamInfo(lowAD, highAD, lowValue, highValue, offset);
	}

	public boolean isMorePointSensor() {
		return isMorePoint;
	}

	public boolean isBPMModelSensor() {
		return isBPMModel;
	}

	/**
	 * Changes only paramList[0], so in more-point or BPM mode getDefaultOffset reads the other
	 * list and does not return this value.
	 */
	public void setDefaultOffset(int offset) {
		if (paramList.size() > 0)
			paramList.get(0).setOffset(offset);
	}

	public void setDefaultK(double value) {
		if (paramList.size() > 0)
			paramList.get(0).setK(value);
	}

	/**
	 * The size check skips indexes past the end without error, but a negative index passes the
	 * check and get then throws IndexOutOfBoundsException.
	 */
	public void setKByIndex(int index, double k) {
		if (paramList.size() > index)
			paramList.get(index).setK(k);
	}

	public void setRealMaxMinValueByIndex(int index, double realMaxValue, double realMinValue) {
		if (paramList.size() > index)
			paramList.get(index).setRealMaxMinValue(realMaxValue, realMinValue);
	}

	public void setDefaultMultiple(int value) {
		if (paramList.size() > 0)
			paramList.get(0).setMultiple(value);
	}

	public void setMultipleByIndex(int index, int value) {
		if (paramList.size() > index)
			paramList.get(index).setMultiple(value);
	}

	public void setDecimalByIndex(int index, int decimal) {
		if (paramList.size() > index)
			paramList.get(index).setDecimal(decimal);
	}

	public void setVirtualChannel(int virtualChannel) {
		this.virtualChannel = virtualChannel;
	}

	public int getVirtualChannel() {
		return virtualChannel;
	}

	public void setCalibrateType(int calibrateType) {
		this.calibrateType = calibrateType;
	}

	public int getCalibrateType() {
		return calibrateType;
	}

	public void addParamInfo(CBSensorParamInfo info) {
		paramList.add(info);
	}

	public void addMorePointInfo(CBSensorMorePointInfo info) {
		morePointInfoList.add(info);
	}

	public void addBPMInfo(CBSensorBPMInfo info) {
		bpmInfoList.add(info);
	}

	/**
	 * Replaces an existing entry: set throws unless index is below the list size, so entries must
	 * first be added with addParamInfo.
	 */
	public void putParamInfo(int index, CBSensorParamInfo info) {
		paramList.set(index, info);
	}

	/**
	 * Example: in more-point mode, with element 0 at decimal 2, this returns 2 even if
	 * paramList[0] holds a different decimal.
	 */
	public int getDefaultDecimal() {
		if (isMorePoint) {
			return morePointInfoList.get(0).getDecimal();
		} else if (isBPMModel) {
			return bpmInfoList.get(0).getDecimal();
		}
		return paramList.get(0).getDecimal();
	}

	public int getParamCount() {
		return paramList.size();
	}

	/**
	 * K, the AD bounds and the high and low values have no mode branch and always come from
	 * paramList[0].
	 */
	public double getDefaultK() {
		return paramList.get(0).getK();
	}

	public double getKByIndex(int index) {
		return paramList.get(index).getK();
	}

	public int getDefaultOffset() {
		if (isMorePoint) {
			return morePointInfoList.get(0).getOffset();
		} else if (isBPMModel) {
			return bpmInfoList.get(0).getOffset();
		}
		return paramList.get(0).getOffset();
	}

	public int getOffsetByIndex(int index) {
		return paramList.get(index).getOffset();
	}

	/**
	 * Reads the more-point list whatever the mode. It throws NullPointerException unless
	 * setMorePoint was called, and IndexOutOfBoundsException if no entry was added.
	 */
	public LinkedHashMap<Integer, Integer> getAdValueMap() {
		return morePointInfoList.get(0).getAdValuesMap();
	}

	public int getDefaultHighAD() {
		return paramList.get(0).getHighAD();
	}

	public int getDefaultLowAD() {
		return paramList.get(0).getLowAD();
	}

	public int getHighADByIndex(int index) {
		return paramList.get(index).getHighAD();
	}

	public int getLowADByIndex(int index) {
		return paramList.get(index).getLowAD();
	}

	public int getDefaultHighValue() {
		return paramList.get(0).getHighValue();
	}

	public int getDefaultLowValue() {
		return paramList.get(0).getLowValue();
	}

	public int getHighValueByIndex(int index) {
		return paramList.get(index).getHighValue();
	}

	public int getLowValueByIndex(int index) {
		return paramList.get(index).getLowValue();
	}

	public int getDefaultMultiple() {
		if (isMorePoint)
			return morePointInfoList.get(0).getMultiple();
		else if (isBPMModel)
			return bpmInfoList.get(0).getMultiple();
		return paramList.get(0).getMultiple();
	}

	public int getMultipleByIndex(int index) {
		return paramList.get(index).getMultiple();
	}

	public int getDefaultMaxValue() {
		if (isMorePoint)
			return morePointInfoList.get(0).getMaxValue();
		else if (isBPMModel)
			return bpmInfoList.get(0).getMaxValue();
		return paramList.get(0).getMaxValue();
	}

	public int getDefaultMinValue() {
		if (isMorePoint)
			return morePointInfoList.get(0).getMinValue();
		else if (isBPMModel)
			return bpmInfoList.get(0).getMinValue();
		return paramList.get(0).getMinValue();
	}

	public int getMaxValueByIndex(int index) {
		return paramList.get(index).getMaxValue();
	}

	public int getMinValueByIndex(int index) {
		return paramList.get(index).getMinValue();
	}

	/**
	 * In the special modes the limit is stored scaled by the multiple, so it is divided back.
	 */
	public double getDefaultRealMaxValue() {

		// Example: a maxValue of 12345 with multiple 100 gives 123.45, while the plain path
		// returns the value that CBSensorParamInfo keeps.
		if (isMorePoint)
			return morePointInfoList.get(0).getMaxValue() * 1.0 / morePointInfoList.get(0).getMultiple();
		else if (isBPMModel)
			return bpmInfoList.get(0).getMaxValue() * 1.0 / bpmInfoList.get(0).getMultiple();
		return paramList.get(0).getRealMaxValue();
	}

	public double getRealMaxValueByIndex(int index) {
		return paramList.get(index).getRealMaxValue();
	}

	/**
	 * Mirrors getDefaultRealMaxValue for the lower limit.
	 */
	public double getDefaultRealMinValue() {
		if (isMorePoint)
			return morePointInfoList.get(0).getMinValue() * 1.0 / morePointInfoList.get(0).getMultiple();
		else if (isBPMModel)
			return bpmInfoList.get(0).getMinValue() * 1.0 / bpmInfoList.get(0).getMultiple();
		return paramList.get(0).getRealMinValue();
	}

	public double getRealMinValueByIndex(int index) {
		return paramList.get(index).getRealMinValue();
	}

	public String getDefaultFormatStr() {
		if (isMorePoint) {
			return morePointInfoList.get(0).getFormatStr();
		} else if (isBPMModel)
			return bpmInfoList.get(0).getFormatStr();
		return paramList.get(0).getFormatStr();
	}

	public String getFormatStrByIndex(int index) {
		return paramList.get(index).getFormatStr();
	}

	public int getDecimalByIndex(int index) {
		return paramList.get(index).getDecimal();
	}

	public void setmVStr(String mVStr) {
		this.mVStr = mVStr;
	}

	public String getmVStr() {
		return mVStr;
	}

	public void setCalLen(int calLen) {
		this.calLen = calLen;
	}

	public int getCalLen() {
		return calLen;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getVarName() {
		return varName;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Returns this so calls can be chained; unlike setInfoForIni, it does not save an mV name into
	 * mVStr.
	 */
	public CBSensorInfo changeInfo(String name, String unit, String varName) {
		this.name = name;
		this.unit = unit;
		this.varName = varName;
		return this;
	}

	/**
	 * If the old name contains "mV:", it is moved into mVStr before being overwritten; otherwise
	 * mVStr keeps its previous value.
	 */
	public void setInfoForIni(String name, String unit, String varName) {
		if (this.name.contains("mV:"))
			mVStr = this.name;
		this.name = name;
		this.unit = unit;
		this.varName = varName;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares paramList and the other lists, and
	 * edits to their entries show in both objects.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns the live list, not a copy, so edits made by callers change this sensor's
	 * calibration.
	 */
	public ArrayList<CBSensorParamInfo> getParamList() {
		return paramList;
	}

	public ArrayList<CBSensorMorePointInfo> getMorePointInfoList() {
		return morePointInfoList;
	}

	public ArrayList<CBSensorBPMInfo> getBPMInfoList() {
		return bpmInfoList;
	}

}
