/*
 * Wraps addPic and casts its reply to ApiResult<String>; the type argument is not checked at
 * runtime.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiUserChangePhoto
import app.api.UserProfileApi
import app.net.result.ApiResult

suspend inline fun UserProfileApi.addPhoto(photo: ApiUserChangePhoto): ApiResult<String> {
    return addPic(photo) as ApiResult<String>
}
