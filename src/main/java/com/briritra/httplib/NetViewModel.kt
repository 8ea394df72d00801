/*
 * Runs the two ApiService calls in viewModelScope and publishes each outcome to its own LiveData.
 * On failure, either call posts null instead of keeping the old value, so observers must treat
 * null as the error signal.
 */
package com.briritra.httplib

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.briritra.httplib.request.CheckRequest
import com.briritra.httplib.response.CheckResponse
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetViewModel: ViewModel() {

    var checkResponse = MutableLiveData<CheckResponse>()

    var checkForEResponse = MutableLiveData<CheckResponse>()

    fun getTypeForDeviceE(checkRequest: CheckRequest){
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO){
                    // dataConvert throws unless code is 10, so any reply with another code reaches
                    // the catch and posts null.
                    RetrofitFactory.instance.getService(ApiService::class.java).getTypeForDeviceE(checkRequest).dataConvert()
                }
                Log.e("checkResponse3", Gson().toJson(response))
                checkForEResponse.postValue(response)
            }catch (e :Exception){

                e.printStackTrace()
                Log.e("checkResponse5", " : ${e.message}")
                checkForEResponse.postValue(null)
                Log.i("请求失败",e.message.toString());
            }
        }
    }

    fun getCheckInfo(checkRequest: CheckRequest){
        viewModelScope.launch {
            try {
                // Only data is read here and code is never checked, so a reply with non-null data
                // is posted whatever its code.
                val checkInfoResponse = RetrofitFactory.instance.getService(ApiService::class.java).getCheckInfo(checkRequest).data
                // Null data becomes an IOException so that it takes the same catch path and posts
                // null.
                checkInfoResponse?.let {
                    checkResponse.postValue(checkInfoResponse)
                } ?: throw IOException("Data is null in response")

            }catch (e :Exception){
                checkResponse.postValue(null)
                Log.i("请求失败",e.message.toString());
                e.printStackTrace()
            }
        }
    }



}
