/*
 * Holds BLE connection parameters (interval bounds, timeout and slave latency) with no setters,
 * tagged DATA_TYPE_CONNECT_PARAM so they travel like other AbstractSensor messages.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

public class BLEConnectParamInfo extends AbstractSensor implements Serializable {

	private int minInterval = 0;
	private int maxInterval = 0;
	private int timeout = 0;
	private int slaveLatency = 0;


	/**
	 * Values are stored exactly as given, with no range check or unit conversion.
	 */
	public BLEConnectParamInfo(int minInterval, int maxInterval, int timeout, int slaveLatency) {
		super(DATA_TYPE_CONNECT_PARAM);
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		this.timeout = timeout;
		this.slaveLatency = slaveLatency;
	}

	public int getMaxInterval() {
		return maxInterval;
	}


	public int getMinInterval() {
		return minInterval;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getSlaveLatency() {
		return slaveLatency;
	}
}
