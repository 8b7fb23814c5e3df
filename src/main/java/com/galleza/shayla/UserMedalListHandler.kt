/*
 * Passes a non-null list from medalSubject to MedalManager as network data.
 */
package com.galleza.shayla

import rx.functions.Action1

object UserMedalListHandler : Action1<UserMedalList?> {
    override fun call(res: UserMedalList?) {
        res?.list?.let {
            MedalManager.updateMedalList(it)
        }
    }
}
