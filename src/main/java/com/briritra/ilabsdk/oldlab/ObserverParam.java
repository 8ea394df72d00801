/*
 * Pairs an observer event code with a payload object, with both fixed when the object is built.
 */
package com.briritra.ilabsdk.oldlab;

import java.io.Serializable;

public class ObserverParam implements Serializable{
	/**
	 * 观察者参数
	 */
	private static final long serialVersionUID = 1889276588299741949L;
	private int observerEvent = 0;		//观察者事件
	private Object obj;					//参数
	
	public ObserverParam(int observerEvent,Object obj){
		this.observerEvent = observerEvent;
		this.obj = obj;
	}
	
	
	public int getObserverEvent() {
		return observerEvent;
	}
	
	public Object getObj() {
		return obj;
	}
}
