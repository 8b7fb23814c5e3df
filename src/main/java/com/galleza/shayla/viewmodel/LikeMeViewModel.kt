/*
 * Loads the paged list of users who liked the current user and publishes each outcome through
 * LiveData for the UI. reqLikeMeData requests one page from the start offset. On success it ends
 * the refresh state, shows or hides the button by VIP status, decides the empty layout only for
 * the first page (start 0), stores hasMore, and then posts the page paired with a first-page flag.
 * On failure it ends the refresh state and shows a toast. reqReadLikeMe sends the mark-read
 * request and ignores its result.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.UserInfoApi
import app.login.UserManager
import app.util.ResourceUtil
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.ApiReqLikeMeReadParam
import com.galleza.shayla.http.LikeMeBean
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

/**
 * 喜歡我ViewModel
 */
class LikeMeViewModel : BaseViewModel() {
    /**
     * These are passed positionally to getLikeList after start, in the order PAGE_SIZE, LIMIT_NUM,
     * MAX_DAY.
     */
    companion object {
        const val PAGE_SIZE = 20
        const val MAX_DAY = 30
        const val LIMIT_NUM = 6
    }

    /*是否有更多数据*/
    private var hasMore: Boolean = false

    /*喜歡我數量*/
    var likeMeNumViewModel = MutableLiveData<Long>()

    var showBtnViewModel = MutableLiveData<Boolean>()

    /**
     * first:LikeMeBean
     * second:是否第一頁
     */
    var likeMeListViewModel = MutableLiveData<Pair<LikeMeBean, Boolean>>()

    /*刷新|加载结束*/
    var likeFinishLoadViewModel = MutableLiveData<Boolean>()

    /*空布局*/
    var likeMeEmptyModel = MutableLiveData<Boolean>()

    /**
     * 是否有更多数据可以加载
     */
    fun hasMore() = hasMore

    /**
     * A start of 0 marks the first page, so start 0 with empty fans shows the empty layout and
     * start 20 never does.
     */
    fun reqLikeMeData(start: Long) {
        viewModelScope.launch {
            RetrofitManager.apiCode(UserInfoApi::class.java, {
                val userId = UserManager.ins().uid
                getLikeList(userId, start, PAGE_SIZE, LIMIT_NUM, MAX_DAY)
            }, {
                //关闭刷新状态
                likeFinishLoadViewModel.value = true
                //请求成功,按条目显示相关视图
                if (it.data == null) {
                    // When data is null, the list and hasMore keep their previous values.
                    likeMeEmptyModel.value = start == 0L
                    return@apiCode
                }

                //是否显示按钮
                if (it.data!!.isVipUser) {
                    showBtnViewModel.value = false
                } else {
                    // Only non-VIP responses update the count, so a VIP response leaves the last
                    // posted number in place.
                    showBtnViewModel.value = true
                    //喜欢我的数量
                    likeMeNumViewModel.value = it.data!!.totalNum
                }

                //空页面视图
                likeMeEmptyModel.value = if (start == 0L) {
                    val fans = it.data!!.fans
                    fans.isNullOrEmpty()
                } else {
                    false
                }

                //是否还有更多數據
                hasMore = it.data!!.hasMore()

                //ui显示:更新实际数据
                likeMeListViewModel.value = it.data!! to (start == 0L)
            }, {
                likeFinishLoadViewModel.value = true
                // The server message is shown if it is non-empty; otherwise the localized retry
                // text is shown.
                ToastUtil.show(it.message?.takeUnless { it.isNullOrEmpty() } ?: ResourceUtil.getString(R.string.text_failed_to_refresh_please_try_again_later))
            })
        }
    }

    fun reqReadLikeMe() {
        viewModelScope.launch {
            RetrofitManager.apiCode(UserInfoApi::class.java, {
                // The argument 2 is passed as is, and the empty success callback discards the
                // response.
                markLikeRead(ApiReqLikeMeReadParam(2))
            }, {

            })
        }
    }
}
