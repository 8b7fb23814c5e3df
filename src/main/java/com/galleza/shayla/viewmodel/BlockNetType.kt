/*
 * Outcome of a blacklist page load, sent as its ordinal.
 */
package com.galleza.shayla.viewmodel

enum class BlockNetType {
    SUCCESS,
    FAIL
}
