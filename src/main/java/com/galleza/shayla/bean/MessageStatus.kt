/*
 * Names four message states: normal, failed locally, sending locally and deleted.
 */
package com.galleza.shayla.bean

enum class MessageStatus {
    NORMAL,
    LOCAL_FAIL,
    LOCAL_SENDING,
    DELETE
}
