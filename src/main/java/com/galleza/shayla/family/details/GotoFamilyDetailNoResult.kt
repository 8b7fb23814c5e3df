/*
 * Reports false through the LiveData only when the result itself is null; a non-null result, even
 * one without data, changes nothing here.
 */
package com.galleza.shayla.family.details

import com.galleza.shayla.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData
import app.net.result.ApiResult

internal class GotoFamilyDetailNoResult(private val liveData: MutableLiveData<Boolean>) : (ApiResult<FamilyDetailModel>?) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>?) {
        if (result == null) {
            liveData.postValue(false)
        }
    }
}
