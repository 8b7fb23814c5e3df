/*
 * Lists five event kinds as plain constants that carry no data.
 */
package com.galleza.shayla.link.presenter

enum class EventType {
    LINK_MSG,
    STRING_MSG,
    RAW_STREAM_MESSAGE,
    HTTP_HEARTBEAT,
    NOTHING,
}
