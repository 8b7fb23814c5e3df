/*
 * Wraps updatePic and casts its reply to ApiResult<ArrayList<String>>; the element type is not
 * checked at runtime.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiUserChangePhoto
import app.api.UserProfileApi
import app.net.result.ApiResult

suspend inline fun UserProfileApi.changeAlbumPhoto(photo: ApiUserChangePhoto): ApiResult<ArrayList<String>> {
    return updatePic(photo) as ApiResult<ArrayList<String>>
}
