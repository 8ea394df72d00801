/*
 * Serializable base for sensor messages. It carries an integer data type that tells a receiver
 * which subclass payload it holds, and each subclass passes its type code to the constructor.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

public class AbstractSensor implements Serializable {

	private static final long serialVersionUID = -8097886029894727123L;

	private int dataType = 0;

	/**
	 * Data type codes: CBDataArray uses 0 by default, CBSensorInfo uses 1 by default, and
	 * BLEConnectParamInfo always uses 11.
	 */
	public final static int DATA_TYPE_CBDATA = 0;
	public final static int DATA_TYPE_CBSENSORINFO = 1;
	public final static int DATA_TYPE_LASTDATA = 2;
	public final static int DATA_TYPE_CCDDATA = 3;
	public final static int DATA_TYPE_SOUNDDATA = 4;
	public final static int DATA_TYPE_DEVICE_INFO = 5;
	public final static int DATA_TYPE_CREATE_OFFLINE_STATE = 6;
	public final static int DATA_TYPE_OFFLINE_EXP = 7;
	public final static int DATA_TYPE_DELETE_OFFLINE_STATE = 8;
	public final static int DATA_TYPE_OFFLINE_DATA = 9;
	public final static int DATA_TYPE_OFFLINE_DATA_STATE = 10;
	public final static int DATA_TYPE_CONNECT_PARAM = 11;
	public final static int DATA_TYPE_OFFLINE_CBSENSORINFO = 12;

	public AbstractSensor(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public String toString() {
		return "AbstractSensor{" +
				"dataType=" + dataType +
				'}';
	}

	/**
	 * Returns null here and is overridden only by CBDataArray, so callers must null-check it on
	 * every other subtype.
	 */
	public CBData[] getDatas() {
		return null;
	}

}
