package com.galleza.shayla.family.details

import com.galleza.shayla.family.bean.FamilyDetailModel
import e.r.v_2
import app.net.result.ApiResult

/**
 * Only a null result passes false. A non-null result is ignored entirely.
 */
internal class GotoFamilyDetailNoResult(private val liveData: v_2<Boolean>) : (ApiResult<FamilyDetailModel>?) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>?) {
        if (result == null) {
            liveData.m(false)
        }
    }
}
