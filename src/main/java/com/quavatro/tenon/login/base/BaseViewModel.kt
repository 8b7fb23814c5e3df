package com.quavatro.tenon.login.base

import com.quavatro.ingkee.base.utils.ProguardKeep

import e.r.c0

import u.j_2
import u.t.b

open class BaseViewModel : c0(), ProguardKeep {
    private val composite = b()

    public override fun onCleared() {
        composite.c()
        super.onCleared()
    }

    /**
     * Every item passed here goes into composite, and onCleared calls c() on it before the base
     * clearing runs.
     */
    fun watch(vararg subscription: j_2) {
        composite.b(*subscription)
    }
}
