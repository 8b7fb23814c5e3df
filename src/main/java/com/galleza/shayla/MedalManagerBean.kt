/*
 * Holds one user's medal LiveData, the last change time, and whether it was created from cache.
 */
package com.galleza.shayla

import com.quavatro.ingkee.base.utils.ProguardKeep
import androidx.lifecycle.MutableLiveData

data class MedalManagerBean(
    val medalInfo: MutableLiveData<UserMedalBean>,
    var lastUpdateTime: Long,
    var readFromLocal: Boolean = true
) : ProguardKeep
