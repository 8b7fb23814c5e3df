package com.galleza.shayla.family.details

import com.galleza.shayla.family.bean.FamilyDetailModel
import e.r.v_2
import lib.base.core.util.ui.toast.ToastUtil
import app.net.result.ApiResult

/**
 * Error callback: shows a toast and passes false to liveData.
 */
internal class GotoFamilyDetailError(private val liveData: v_2<Boolean>): (ApiResult<FamilyDetailModel>) -> Unit {

    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        val message = result.errorMessage
        // A null or blank server message falls back to the fixed text.
        ToastUtil.show(if (!message.isNullOrBlank()) message else "家族异常")
        liveData.m(false)
    }
}
