/*
 * Three kinds of friend list: mutual, following and follower.
 */
package com.galleza.shayla.custom

enum class FriendListType {
    MUTUAL,
    FOLLOWING,
    FOLLOWER
}
