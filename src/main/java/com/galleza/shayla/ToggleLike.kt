package com.galleza.shayla

import app.api.PostApi
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.http.ApiPostBean
import app.net.result.ApiResult

// Sends the like or unlike request for the post, depending on isLike
suspend fun PostApi.toggleLike(isLike: Boolean, post:TimelinePostBean):ApiResult<*>{
    // When isLike is true this sends unlike; when it is false it sends like.
    return if (isLike) unlikePost(ApiPostBean(post.postId,post.uid))
    else likePost(ApiPostBean(post.postId,post.uid))
}
