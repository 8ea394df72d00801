/*
 * Records wall-clock times under integer marks and reports the milliseconds elapsed since a mark,
 * through one lazily created shared instance. While debug is off, marking and logging do nothing
 * and intervals return -1.
 */
package com.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InvokeTimeUtils {

    /**
     * debug模式
     */
    private boolean isDebug = true;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 采用单例模式
     */
    private static volatile InvokeTimeUtils invokeTimeUtils;
    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists and see it fully built.
     */
    public static InvokeTimeUtils getInstance(){
        if(invokeTimeUtils == null){
            synchronized (InvokeTimeUtils.class){
                if(invokeTimeUtils == null){
                    invokeTimeUtils = new InvokeTimeUtils();
                }
            }
        }
        return invokeTimeUtils;
    }

    /**
     * 所有节点时间的map
     */
    private Map<Integer, Long> markMap = new HashMap<>();

    /**
     * 插入节点，记录当前时间
     * @param mark 节点标记
     */
    public void mark(int mark){
        if(!isDebug){
            return;
        }
        // Marking the same key again replaces its earlier time.
        markMap.put(mark, System.currentTimeMillis());
    }

    /**
     * 获取当前时间与节点之间的时间间隔
     * @param mark 标记位,用于对比。这里计算对比当前时间跟mark时间的间隔
     * @return 单位毫秒，非debug模式或节点不存在时为-1
     */
    public long intervalTime(int mark){
        if(!isDebug){
            return -1;
        }
        if(markMap.containsKey(mark)){
            // A mark stored at 1000 and read at 1250 gives 250.
            return System.currentTimeMillis() - markMap.get(mark);
        }
        return -1;
    }

    public void logIntervalTime(int mark, String TAG){
        if(!isDebug){
            return;
        }
        // An unknown mark logs "-1ms".
        Log.d(TAG,  intervalTime(mark) + "ms");
    }

    /**
     * 清空所有节点数据
     */
    public void clear(){
        // Runs even while debug is off.
        markMap.clear();
    }


}
