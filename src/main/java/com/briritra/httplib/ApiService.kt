/*
 * Declares two Retrofit POST endpoints that each send a CheckRequest as the JSON body and return a
 * BaseResp wrapping a CheckResponse.
 */
package com.briritra.httplib

import com.briritra.httplib.bean.BaseResp
import com.briritra.httplib.request.CheckRequest
import com.briritra.httplib.response.CheckResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("/index.php/index/Findfile/index")
    suspend fun getCheckInfo(@Body request: CheckRequest): BaseResp<CheckResponse>

    @POST("/index.php/index/Checked/index")
    suspend fun getTypeForDeviceE(@Body request: CheckRequest): BaseResp<CheckResponse>

}
