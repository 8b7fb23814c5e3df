/*
 * Adds a comma-joined peer_uid, set by bind, on top of BaseDateUtilTrackBean.
 */
package com.galleza.shayla.track

abstract class DateUtilTrackBean: BaseDateUtilTrackBean() {

    var peer_uid = ""

    fun bind(userIds: List<Int>){
        peer_uid = userIds.joinToString(",")
    }

}
