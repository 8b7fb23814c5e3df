/*
 * Buys a super like through CardApi and reports the outcome to both a tracking event and
 * buyLiveModel. The response code decides the path: 0 means bought and posts true, 13018 is the
 * no_coin case and posts false, and any other code only shows a toast. buyLiveModel stays
 * untouched on other codes, so observers should not wait on it.
 */
package com.galleza.shayla.card.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.ResourceUtil
import app.toast.ToastUtil
import i.i.c.f2.api.CardApi
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.card.track.SuperLikeConfirmClickResult
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.launch

/**
 *
 * @Describe 超级喜欢确认弹框相关逻辑处理
 */
class SuperLikeViewModel : BaseViewModel() {
    /**
     * True after a purchase, false in the no_coin case; other outcomes post nothing.
     */
    var buyLiveModel = MutableLiveData<Boolean>()
    fun buySuperLike() {
        viewModelScope.launch {
            RetrofitManager.reqWithNoParams(api = CardApi::class.java,
                block = { buySuper() },
                success = {
                    when (it.code) {
                        0 -> {
                            SuperLikeConfirmClickResult("SUCCESS").send()
                            buyLiveModel.postValue(true)
                        }
                        13018 -> {
                            SuperLikeConfirmClickResult("no_coin").send()
                            buyLiveModel.postValue(false)
                        }
                        else -> {
                            val text = it.message?.takeIf { msg -> msg.isNotEmpty() } ?: ResourceUtil.getString(R.string.error_retry)
                            ToastUtil.show(text)
                        }
                    }
                },
                failed = {
                    if (it.code == 13018) {
                        // Code 13018 is handled the same way whether it arrives through success or
                        // failed.
                        SuperLikeConfirmClickResult("no_coin").send()
                        buyLiveModel.postValue(false)
                    } else {
                        val text = it.message?.takeIf { msg -> msg.isNotEmpty() } ?: ResourceUtil.getString(R.string.error_retry)
                        ToastUtil.show(text)
                        // Unlike the success branch's else case, other failures are also tracked,
                        // tagged with their code; for example, code 500 sends "[500]other".
                        SuperLikeConfirmClickResult("[${it.code}]other").send()
                    }
                })
        }
    }
}
