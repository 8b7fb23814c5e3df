/*
 * Central helpers that open the user page, a chat or a family detail screen.
 */
package com.galleza.shayla

import android.content.Context
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.repository.entity.FamilyModelEntity

object AppRouter {

    fun goUserCenter(context: Context, uid: Int) {
        UserInfoActivity.Builder(context, uid).start()
    }

    fun goChat(context: Context, uid: String) {
        // uid must be numeric text; otherwise toInt() throws NumberFormatException.
        IMMessageListNewActivity.ActivityLauncher(context, uid.toInt()).launch()
    }

    fun goFamilyDetail(context: Context, family: FamilyModelEntity?) {
        // A null family opens nothing.
        family?.let {
            FamilyDetailActivity.gotoFamilyDetail(context, it.familyId)
        }
    }
}
