/*
 * Declares Retrofit suspend calls that get and set the beauty config, get the sys beauty config,
 * set the filter config and fetch the stickers list. Every call but the sticker one returns an
 * ApiResult wrapper, and the sticker call returns StickerModel directly. Both POST calls send
 * their body as JSON, as their Content-Type header declares.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.link.bean.BeautyFaceBean
import com.galleza.shayla.link.bean.BeautySettingListBean
import com.galleza.shayla.link.bean.StickerModel
import com.galleza.shayla.link.bean.UserBeautyConfigBean
import com.quavatro.ingkee.base.utils.ProguardKeep

import app.net.result.ApiResult

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface BeautyApiService {

    /**
     * In Retrofit a path starting with a slash resolves from the host root of the base URL, while
     * paths without one, like the stickers list, append to the base URL's path.
     */
    @GET("/api/calling/get_beauty_config")
    suspend fun getBeautyConfig(): ApiResult<UserBeautyConfigBean?>

    @Headers("Content-Type: application/json")
    @POST("api/calling/set_beauty_config")
    suspend fun setBeautyConfig(@Body param: BeautyFaceBean): ApiResult<*>

    @GET("/api/calling/sys_beauty_config")
    suspend fun getSysBeautyConfig(): ApiResult<BeautySettingListBean?>

    @GET("api/resource/stickers_list")
    suspend fun getStickersList(): StickerModel

    data class SetFilterConfigParam(val id: Int, val value: Float): ProguardKeep

    @Headers("Content-Type: application/json")
    @POST("/api/calling/set_filter_config")
    suspend fun setFilterConfig(@Body param: SetFilterConfigParam): ApiResult<*>
}
