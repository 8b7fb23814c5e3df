/*
 * Wraps three LikeApi requests sent through RetrofitManager.request and turns each reply into a
 * plain callback: a follower count, whether the current user has lauded tid, or a success signal
 * after following. The first two report 0 or false in their failure branches, while like calls
 * back only when the reply reports success.
 */
package com.galleza.shayla.link.model

import com.cynorex.network.RetrofitManager
import app.calling.LikeApi
import app.login.UserManager
import app.log.Logger

object LikeModel {

    fun getLikeCount(tid: Int, onGetCount: (count: Int) -> Unit) {
        RetrofitManager.request(LikeApi::class.java, call = {
            getLikeCount(tid)
        }, onSuccess = {
            if (it.data != null) {
                // If data is present but num_followers is null, the count still comes back as 0
                // rather than null.
                onGetCount(it.data?.num_followers ?: 0)
            } else {
                Logger.error("LikeModel", "fetch like count err code = ${it.dm_error}")
                onGetCount(0)
            }
        }, onError = {
            Logger.error("LikeModel", "fetch like count err code = -1")
            onGetCount(0)
        })
    }

    fun hasLikeOther(tid: Int, likeCallBack: (result: Boolean) -> Unit) {
        // The current user's uid is read when the request is built, and 0 is sent with tid.
        RetrofitManager.request(LikeApi::class.java, call = {
            checkLaud(UserManager.ins().getUid(), 0, tid)
        }, onSuccess = {
            if (it.isSuccess && it.data != null) {
                // Both isSuccess and non-null data are required; a missing is_laud counts as
                // false.
                likeCallBack.invoke(it.data?.is_laud ?: false)
            } else {
                likeCallBack.invoke(false)
            }
        }, onException = {
            likeCallBack.invoke(false)
        })
    }

    fun like(tid: Int, liveId: String, onSuccess: () -> Unit) {
        RetrofitManager.request(LikeApi::class.java, call = {
            followUser(UserManager.ins().getUid(), 0, tid, liveId)
        }, onSuccess = {
            if (!it.isSuccess) {
                // A failed reply is only logged here, and onSuccess is not invoked.
                Logger.error("LikeModel", "like err code = ${it.dm_error}")
            } else {
                onSuccess.invoke()
            }
        }, onException = {
            Logger.error("LikeModel", "like err code = -1")
        })
    }

}
