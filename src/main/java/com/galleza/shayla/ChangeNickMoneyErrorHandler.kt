package com.galleza.shayla

/**
 * Unlike the other handlers, this one receives an Exception, not an ApiResult.
 */
object ChangeNickMoneyErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // Failures while loading the price are ignored.
    }
}
