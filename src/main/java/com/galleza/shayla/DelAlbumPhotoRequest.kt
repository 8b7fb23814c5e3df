/*
 * Wraps deletePic with the delete bean and casts its reply to ApiResult<ArrayList<String>>, with
 * no runtime check of the element type.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiUserDeletePhotoBean
import app.api.UserProfileApi
import app.net.result.ApiResult

suspend inline fun UserProfileApi.delAlbumPhoto(bean: ApiUserDeletePhotoBean): ApiResult<ArrayList<String>> {
    return deletePic(bean) as ApiResult<ArrayList<String>>
}
