package com.galleza.shayla

/**
 * Singleton handler that ignores every new-user package request failure.
 */
object NewUserPackageErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        //nothing to do
    }
}
