/*
 * Holds one integer point whose x and y are fixed when it is built.
 */
package com.briritra.ilabsdk.oldlab;

/**
 * 曲线上的一个点 (x, y)
 */
public class XYDataItem {
	private final int x;
	private final int y;

	public XYDataItem(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
