/*
 * Saves freshly fetched family details into the local family repository after converting them to
 * an entity.
 */
package com.galleza.shayla.family.details

import app.net.result.ApiResult
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue

internal object RefreshDataCallback : (ApiResult<FamilyDetailModel>) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        // A result without data is skipped, leaving the stored family unchanged.
        result.data?.let {
            FamilyModelRepositoryGlue.getInstance().save(it.toEntity())
        }
    }
}
