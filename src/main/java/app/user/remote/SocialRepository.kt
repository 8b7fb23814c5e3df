/*
 * Wraps social requests so each call returns a fresh LiveData filled when its response arrives; a
 * failed request goes to a logging subscriber and leaves that LiveData empty. A file-level
 * LiveData holds the unread new-fans count, written by the count fetch, reset to 0 by the clear
 * call and handed out as the same shared instance to observers.
 */
package app.user.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.R
import com.galleza.shayla.formatLogMessage
import com.galleza.shayla.bean.CardBean
import com.galleza.shayla.bean.GetCard
import com.galleza.shayla.bean.LikedData
import com.galleza.shayla.bean.NewFansNumBean
import com.galleza.shayla.http.ApiUserRelationNewFansnum
import com.galleza.shayla.http.ApiUserRelationResetNewfansnum
import com.galleza.shayla.http.CardLikedParam
import com.galleza.shayla.http.CleanLikedUnreadParam
import com.galleza.shayla.http.FollowParam
import com.galleza.shayla.http.GetCardParam
import com.galleza.shayla.http.UnfollowParam
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.atom.HttpRequests
import app.component.result.ResultWrapper
import app.login.LoginManager
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.log.Logger
import base.network.http.response.HttpResult
import rx.functions.Action1

/**
 * Shared across calls and only updated with postValue, so writes may come from any thread.
 */
private val newFansUnread = MutableLiveData<Int>()

/**
 * Posts the server's success flag; on failure it shows the server message as a toast, or a
 * fallback string resource when the message is null or blank. The current user's uid is sent as
 * check_id and the target as id.
 */
fun followUser(userId: Int): MutableLiveData<Boolean> {
    val result = MutableLiveData<Boolean>()
    val param = FollowParam()
    param.check_id = LoginManager.getInstance().uid
    param.id = userId
    HttpRequests.requestList(param, HttpResult<BaseModel>(BaseModel::class.java), null, 0)
            .doOnNext(Action1 {
        result.postValue(it.isSuccess)
        if (!it.isSuccess) {
            val msg = it.message
            ToastUtil.show(if (msg.isNullOrBlank()) ResourceUtil.getResources().getString(R.string
                .msg_network_請求超時) else msg)
        }
    }).subscribe(DefaultSubscriber("follow user error.$userId"))
    return result
}

/**
 * Mirrors followUser with an unfollow parameter, the same success posting and the same failure
 * toast.
 */
fun unfollowUser(userId: Int): MutableLiveData<Boolean> {
    val result = MutableLiveData<Boolean>()
    val param = UnfollowParam()
    param.check_id = LoginManager.getInstance().uid
    param.id = userId
    HttpRequests.requestList(param, HttpResult<BaseModel>(BaseModel::class.java), null, 0)
            .doOnNext(Action1 {
                result.postValue(it.isSuccess)
                if (!it.isSuccess) {
                    val msg = it.message
                    ToastUtil.show(if (msg.isNullOrBlank()) ResourceUtil.getResources().getString(R.string
                        .msg_network_請求超時) else msg)
                }
            }).subscribe(DefaultSubscriber("unfollow user error.$userId"))
    return result
}

/**
 * Posts only the data field of the GetCard result.
 */
fun getCard(cardId: Int): MutableLiveData<CardBean> {
    Logger.d("get card:$cardId")
    val req = GetCardParam()
    req.card_id = cardId
    val result = MutableLiveData<CardBean>()
    HttpRequests.requestList(
            req,
            HttpResult<GetCard>(GetCard::class.java),
            null,
            0
    ).doOnNext(Action1 { result.postValue(it.result().data) }
    ).subscribe(DefaultSubscriber("get card bean error.$cardId"))
    return result
}

/**
 * Same as getLikeList starting at 0.
 */
fun getFirstLikeList(countPerPage: Int = 20): LiveData<LikedData> {
    Logger.d("get frist likeList")
    return getLikeList(0, countPerPage)
}

/**
 * Fire-and-forget: nothing is returned, and a failure is only logged by the subscriber.
 */
fun cleanLikedUnread() {
    Logger.d("clean liked unread")
    val param = CleanLikedUnreadParam()
    param.uid = LoginManager.getInstance().uid
    HttpRequests.requestList(
            param,
            HttpResult<BaseModel>(BaseModel::class.java),
            null,
            0
    ).subscribe(
            DefaultSubscriber("clean liked unread fail")
    )
}

/**
 * Requests the current user's liked list from start with count entries, 20 by default.
 */
fun getLikeList(start: Int, countPerPage: Int = 20): LiveData<LikedData> {
    Logger.d("get likeList")
    val req = CardLikedParam()
    req.uid = LoginManager.getInstance().uid
    req.start = start
    req.count = countPerPage
    val result = MutableLiveData<LikedData>()
    HttpRequests.requestList(
            req,
            HttpResult<LikedData>(LikedData::class.java),
            null,
            0
    ).doOnNext(Action1 {
        // Assigned directly, unlike the posted values elsewhere, which LiveData permits only on
        // the main thread.
        result.value = it.result()
    }).subscribe(DefaultSubscriber("get likelist fail"))
    return result
}

/**
 * Returns the whole wrapper to the caller and also updates the shared unread count.
 */
fun getNewFansCount(): LiveData<ResultWrapper<NewFansNumBean>> {
    Logger.d(formatLogMessage("getNewFansCount"))
    val req = ApiUserRelationNewFansnum()
    val wrapper = ResultWrapper(NewFansNumBean::class.java)
    val result = MutableLiveData<ResultWrapper<NewFansNumBean>>()
    HttpRequests.request(
            req,
            wrapper,
            null,
            0
    ).doOnNext(Action1 {
        result.value = it
        // The count is read from wrapper, the one passed to request. It falls back to 0 when no
        // bean is present.
        newFansUnread.postValue(wrapper.result()?.count ?: 0)
    }
    ).subscribe(
            DefaultSubscriber("getNewFansCount fail")
    )
    return result
}

fun clearFansUnread(): LiveData<ResultWrapper<Any>> {
    Logger.d(formatLogMessage("clearFansUnread"))
    val req = ApiUserRelationResetNewfansnum()
    val wrapper = ResultWrapper(Any::class.java)
    val result = MutableLiveData<ResultWrapper<Any>>()
    HttpRequests.request(
            req,
            wrapper,
            null,
            0
    ).doOnNext(Action1 {
        result.value = it
        // Resets the shared count only once the reset response arrives, so a failed reset leaves
        // the previous count.
        newFansUnread.postValue(0)
    }
    ).subscribe(
            DefaultSubscriber("clearFansUnread fail")
    )
    return result
}

/**
 * Returns the shared instance itself, so observers see every update from the fetch and clear
 * calls.
 */
fun getFansUnreadCount(): MutableLiveData<Int> {
    return newFansUnread
}
