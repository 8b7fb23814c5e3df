/*
 * Exception handler with an empty body, so any exception passed in is dropped.
 */
package com.galleza.shayla

val RankErrorHandler: (Exception) -> Unit = { e: Exception ->
    // 榜单错误
}
