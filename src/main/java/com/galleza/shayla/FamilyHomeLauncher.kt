/*
 * Opens the family detail screen for a family, started from the application context and passed
 * only the family's fid.
 */
package com.galleza.shayla

import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.family.details.FamilyDetailActivity
import sdk.base.core.context.GlobalContext

object FamilyHomeLauncher {

    fun launchFamilyHome(family: FamilyDetailModel) {
        FamilyDetailActivity.Builder(GlobalContext.getApplication()).start(family.fid)
    }
}
