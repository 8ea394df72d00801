/*
 * Wraps one CCD reading in a sensor object and passes dataType to AbstractSensor.
 */
package com.briritra.ilabsdk.oldlab;

/**
 * CCD传感器采集数据类，CCD数据操作
 */
public class CCDSensor extends AbstractSensor{
	
	private static final long serialVersionUID = 1L;
	private CCDDataInfo ccdData; //测量一次的数据 
	
	public CCDSensor(CCDDataInfo pointList,int dataType){
		super(dataType);
		ccdData = pointList;
	}
	
	
	//实时数据显示时使用
	public CCDDataInfo getCCDData() {
		return ccdData;
	}

}
