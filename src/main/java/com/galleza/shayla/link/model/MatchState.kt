/*
 * Two-state match flag: idle, or a match in progress.
 */
package com.galleza.shayla.link.model

enum class MatchState {
    IDLE,
    MATCH_ING,//匹配中
    ;
}
