/*
 * Feeds medals parsed from SharedPreferences into MedalManager, flagged local so nothing is
 * rewritten.
 */
package com.galleza.shayla

import rx.functions.Action1

object LocalMedalHandler : Action1<List<UserMedalBean>> {
    override fun call(list: List<UserMedalBean>) {
        MedalManager.updateMedalList(list, updateFromLocal = true)
    }
}
