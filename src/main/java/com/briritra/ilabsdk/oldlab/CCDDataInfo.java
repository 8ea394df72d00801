/*
 * Collects the byte packets of one CCD reading in arrival order and decodes them on demand into 30
 * points per packet. Byte 2 of each packet gives its block number, and the rest holds 16-bit
 * samples.
 */
package com.briritra.ilabsdk.oldlab;

import java.util.ArrayList;

/**
 * CCD数据结构
 */
public class CCDDataInfo {
	private int lastIndex = -1;//最后一个数据区索引
	private ArrayList<byte[]> list = null;//区域集合
	
	public CCDDataInfo() {
		list = new ArrayList<byte[]>();
	}
	
	/**
	 * 添加接收数据
	 * @param index
	 * @param dataBytes
	 */
	public void addData(int index,byte[] dataBytes) {
		// Each call overwrites the index, with no check on order or repeats.
		lastIndex = index;
		list.add(dataBytes);
	}
	
	public int getLastIndex() {
		return lastIndex;
	}
	
	public ArrayList<XYDataItem> getPointList() {
		ArrayList<XYDataItem> pointList = new ArrayList<XYDataItem>();
		//解析数据到点集合
		for (int i = 0; i < list.size(); i++) {
			byte[] bytes = list.get(i);
			int x0 = 0;//当前基准索引
			x0 = bytes[2] &0xFF;//下一位到哪条数据
			//处理CCD 数据
			for (int j = 0; j < 30; j++) {
				int ccdValue = 0;//ccd数值
				// Big-endian unsigned 16-bit value, e.g. bytes 0x01, 0x2C give 300, and each
				// packet needs at least 63 bytes.
				ccdValue = (bytes[3 + 2*j] &0xFF)*256 + (bytes[3+2*j+1] &0xFF);
				//x为(x0*30 +j)*8，ccd采样以15000为零点，所以要减去15000
				int x = (x0*30 +j)*8 - 15000;
				XYDataItem ccdPoint = new XYDataItem(x, ccdValue);
				pointList.add(ccdPoint);
			}
		}
		return pointList;
	}
	
	
	
}
