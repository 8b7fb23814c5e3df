package com.galleza.shayla

// Main-thread callback for a background result; the result is not used.
internal suspend fun resultOnUi(result: Any?) {
}
