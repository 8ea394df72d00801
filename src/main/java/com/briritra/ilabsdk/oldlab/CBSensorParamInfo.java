/*
 * Holds a two-point calibration for a sensor: the low and high AD readings, the matching values
 * scaled by 10^decimal into integers, an offset, a scaled range and a range in real, unscaled
 * units. setParamInfo scales with the current multiple, so setDecimal has to run before it, or the
 * factor stays at 1. The slope k and the flag for manually entered voltage are only stored here,
 * and nothing in this class derives them from the other fields.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

public class CBSensorParamInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int highAD = 0;
	private int lowAD = 0;
	private int highValue = 0;
	private int lowValue = 0;
	private int offset = 0;
	//校准后得到的最大值，最小值，表示范围
	private int maxValue = 0;
	private int minValue = 0;
	private int decimal = 0;//小数点位数
	private int multiple = 1;//计算小数点用
	private String formatStr = "0.0000";//格式化字符串
	//真实范围值
	private double realMaxValue = 0;
	private double realMinValue = 0;
	
	private double k = 0;//再次校准实线斜率
	private boolean ismVParam = false;	//是否是手动输入电压的参数
	
	public void setIsmVParam(boolean ismVParam){
		this.ismVParam = ismVParam;
	}
	
	/**
	 * Getter for ismVParam, named after the field rather than with an "is" or "get" prefix.
	 */
	public boolean ismVParam(){
		return ismVParam;
	}
	
	public int getHighAD() {
		return highAD;
	}

	public void setHighAD(int highAD) {
		this.highAD = highAD;
	}

	public int getLowAD() {
		return lowAD;
	}
	
	public void setLowAD(int lowAD) {
		this.lowAD = lowAD;
	}
	
	public int getHighValue() {
		return highValue;
	}

	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}

	public int getLowValue() {
		return lowValue;
	}

	public void setLowValue(int lowValue) {
		this.lowValue = lowValue;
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
	
	public double getRealMaxValue() {
		return realMaxValue;
	}
	
	public void setRealMaxMinValue(double realMaxValue, double realMinValue) {
		this.realMaxValue = realMaxValue;
		this.realMinValue = realMinValue;
	}
	
	public void setParamInfo(int lowAD,int highAD,double lowValue,double highValue,int offset) {
		this.lowAD = lowAD;
		this.highAD = highAD;
		// The cast truncates toward zero instead of rounding, e.g. 2.5 * 10 gives 25 but -0.37 *
		// 10 gives -3.
		this.lowValue = (int) (lowValue * multiple);
		this.highValue = (int) (highValue * multiple);
		this.offset = offset;
	}
	
	public double getRealMinValue() {
		return realMinValue;
	}
	
	//重新校准后值重新设置分段函数的斜率和与y轴交点值
	public double getK(){
		return k;
	}
	
	public void setK(double k) {
		this.k = k;
	}

	public int getDecimal() {
		return decimal;
	}
	
	//获取小数点提升后的值
	public int getMultiple(){
		return multiple;
	}
	
	public void setMultiple(int multiple){
		this.multiple = multiple;
	}
	
	public String getFormatStr() {
		return formatStr;
	}
	
	/**
	 * Sets multiple to 10^decimal, e.g. 2 gives 100 and "0.00", and a value outside 0 to 4 leaves
	 * the earlier formatStr.
	 */
	public void setDecimal(int decimal) {
		this.decimal = decimal;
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
}
