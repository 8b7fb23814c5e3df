package com.galleza.shayla.model

import androidx.lifecycle.viewModelScope
import app.api.GiftApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.http.SendGiftConfigBean
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Deferred

/**
 * @Description 礼物数据管理
 */
class GroupGiftConfigViewModel: BaseViewModel() {
    /**
     * 获取群礼物配置
     */
    fun getGroupGiftConfig(): Deferred<SendGiftConfigBean?> =
        RetrofitManager.requestAsync(
            serviceClass = GiftApi::class.java,
            request = {
                getSendGiftConfig()
            },
            transformer = {
                it.data
            },
            scope = viewModelScope
        )
}
