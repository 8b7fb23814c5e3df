/*
 * Each constant carries a lowercase string in value that matches its own name.
 */
package com.galleza.shayla.http

enum class MessageFetchType(val value: String) {
    FORWORD("forword"),
    BACKWORD("backword"),
    BACKGROUND("background")
}
