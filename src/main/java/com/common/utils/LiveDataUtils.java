package com.common.utils;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class LiveDataUtils {

    /** Sets the value at once on the main thread, posts it from any other thread. */
    public static <T> void postSetValue(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
