/*
 * Handles a successful family-detail result by caching the detail, opening the detail screen for
 * familyId and reporting true through the LiveData.
 */
package com.galleza.shayla.family.details

import android.content.Context
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import androidx.lifecycle.MutableLiveData
import app.net.result.ApiResult

internal class GotoFamilyDetailSuccess(private val context: Context, private val familyId: Int, private val liveData: MutableLiveData<Boolean>): (ApiResult<FamilyDetailModel>) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        val detail = result.data
        // With null data nothing is saved or opened, yet true is still posted below.
        if (detail != null) {
            // Saving comes before starting the activity, so the new screen finds the entity
            // already in the repository.
            FamilyModelRepositoryGlue.instance.repository.save(detail.toEntity())
            FamilyDetailActivity.Builder(context).start(familyId)
        }
        liveData.postValue(true)
    }
}
