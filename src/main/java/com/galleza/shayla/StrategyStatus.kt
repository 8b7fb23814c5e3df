/*
 * Enumerates three states: idle, empty result and network error.
 */
package com.galleza.shayla

enum class StrategyStatus {
    IDLE,
    EMPTY,
    NETWORK_ERROR,
}
