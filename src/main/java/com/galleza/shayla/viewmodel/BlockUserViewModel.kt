/*
 * Loads the current user's blacklist page by page and blocks or unblocks single users through the
 * blacklist API. After each load, notify gets the ordinal of SUCCESS or FAIL, and the loaded page
 * waits until takeBlockList hands it over. blockedIds gathers the ids from loaded pages and
 * follows each successful block or unblock; an unblock reloads from the first page.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.BlacklistApi
import app.login.UserManager
import app.toast.ToastUtil
import app.util.ResourceUtil
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.ApiUserBlackParam
import com.galleza.shayla.http.UserBlackListBean

class BlockUserViewModel : BaseViewModel() {

    val notify = MutableLiveData<Int>()

    var hasMore = false
        private set

    private var lastPage: List<UserBlackListBean> = emptyList()
    private val blockedIds = HashSet<Int>()

    /**
     * Hands over the last loaded page once: a second call before the next load returns an empty
     * list, so the same users are not appended twice.
     */
    fun takeBlockList(): List<UserBlackListBean> {
        val page = lastPage
        lastPage = emptyList()
        return page
    }

    fun isBlock(uid: Int): Boolean = blockedIds.contains(uid)

    /**
     * start goes to the request as is; 0 marks a fresh list, so ids gathered from earlier pages
     * are dropped.
     */
    fun loadList(start: Int = 0) {
        RetrofitManager.request(
            BlacklistApi::class.java,
            { getBlacklist(start, UserManager.ins().uid, PAGE_SIZE) },
            {
                val users = it.data?.user.orEmpty()
                if (start == 0) blockedIds.clear()
                users.forEach { user -> blockedIds.add(user.id) }
                // A full page hints at more: 21 users give true and 20 give false; an exactly full
                // last page leads to one more load that returns none.
                hasMore = users.size >= PAGE_SIZE
                lastPage = users
                notify.value = BlockNetType.SUCCESS.ordinal
            },
            {
                notify.value = BlockNetType.FAIL.ordinal
            },
            scope = viewModelScope,
            onException = {
                notify.value = BlockNetType.FAIL.ordinal
            }
        )
    }

    fun blockUser(uid: Int): LiveData<Boolean?> {
        val result = MutableLiveData<Boolean?>()
        RetrofitManager.request(
            BlacklistApi::class.java,
            { addBlack(ApiUserBlackParam(listOf(uid))) },
            {
                blockedIds.add(uid)
                ToastUtil.show(ResourceUtil.getString(R.string.black_success))
                result.value = true
            },
            {
                // Code 100101 shows the server's own message, and any other failure shows the
                // generic text; null rather than false marks failure.
                ToastUtil.show(if (it.code == 100101) it.msg else ResourceUtil.getString(R.string.black_fail))
                result.value = null
            },
            scope = viewModelScope
        )
        return result
    }

    fun delBlockUser(uid: Int): LiveData<Boolean?> {
        val result = MutableLiveData<Boolean?>()
        RetrofitManager.request(
            BlacklistApi::class.java,
            { deleteBlack(ApiUserBlackParam(listOf(uid))) },
            {
                blockedIds.remove(uid)
                result.value = true
                // Reloading from 0 clears blockedIds and refills it from the first page.
                loadList()
            },
            {
                ToastUtil.show(it.msg ?: ResourceUtil.getString(R.string.network_exception))
                result.value = null
            },
            scope = viewModelScope
        )
        return result
    }

    companion object {
        private const val PAGE_SIZE = 21
    }
}
