package com.galleza.shayla.repository.user

import androidx.annotation.Keep

/**
 * A repository result: state 0 means the data is good, any other state is an error described by
 * error.
 */
@Keep
open class EntityWrapper(var state: Int = 0, var error: String = "") {

    fun isError(): Boolean = state != 0
}
