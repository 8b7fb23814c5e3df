/*
 * Saves the fetched family detail to the family repository whenever the result carries data; a
 * result with null data is silently ignored, with no toast or LiveData update.
 */
package com.galleza.shayla.family.details

import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import app.net.result.ApiResult

internal object CheckFamilyStatusHandler : (ApiResult<FamilyDetailModel>) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        val detail = result.data
        if (detail != null) {
            FamilyModelRepositoryGlue.instance.repository.save(detail.toEntity())
        }
    }
}
