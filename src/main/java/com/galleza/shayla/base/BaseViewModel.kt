package com.galleza.shayla.base

import com.quavatro.ingkee.base.utils.ProguardKeep
import e.r.c0
import u.j_2
import u.t.b

open class BaseViewModel : c0(), ProguardKeep {

    private val composite = b()

    /**
     * Accepts any number of items, including none. All are handed to composite, which is acted on
     * in onCleared.
     */
    fun watch(vararg subscription: j_2) {
        composite.b(*subscription)
    }

    public override fun onCleared() {
        composite.c()
        super.onCleared()
    }

}
