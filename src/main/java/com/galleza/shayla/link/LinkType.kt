/*
 * The four states a link can be in, as plain enum constants.
 */
package com.galleza.shayla.link

enum class LinkType {
    IDLE,
    INVITE,
    RECEIVE,
    TALKING
}
