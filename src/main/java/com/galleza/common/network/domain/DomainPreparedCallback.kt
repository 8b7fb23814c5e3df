/*
 * Callback that reports whether domain preparation succeeded, plus one extra boolean flag.
 */
package com.galleza.common.network.domain

interface DomainPreparedCallback {
    fun onPrepared(success: Boolean, flag: Boolean)
}
