/*
 * A notification push payload whose field names double as its JSON keys: taskid, type, link,
 * timestamp and busi_type.
 */
package com.galleza.shayla.business.push.notify

import com.quavatro.ingkee.base.utils.ProguardKeep

class NotifyPushModel : ProguardKeep {
    var taskid: String? = null
    var type: Int = 0
    var link: String? = null
    var timestamp: Long = 0L
    var busi_type: Int = 0
}
