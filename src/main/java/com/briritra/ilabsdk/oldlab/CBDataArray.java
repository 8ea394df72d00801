/*
 * Wraps a CBData array as a sensor message. The one-argument constructor tags it DATA_TYPE_CBDATA,
 * and the other constructor accepts any type code.
 */
package com.briritra.ilabsdk.oldlab;

public class CBDataArray extends AbstractSensor {

	private static final long serialVersionUID = 7906074294814448603L;

	public CBDataArray(CBData[] datas) {
		super(DATA_TYPE_CBDATA);
		this.datas = datas;
	}

	public CBDataArray(CBData[] datas, int dataType) {
		super(dataType);
		this.datas = datas;
	}

	private CBData[] datas = null;

	@Override
	public CBData[] getDatas() {
		return datas;
	}

	public void setDatas(CBData[] datas) {
		this.datas = datas;
	}

}
