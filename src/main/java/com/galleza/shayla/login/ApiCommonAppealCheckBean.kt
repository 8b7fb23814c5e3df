/*
 * Holds the appeal check status, where only a status of 1 counts as an existing appeal.
 */
package com.galleza.shayla.login

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiCommonAppealCheckBean(val status: Int) : ProguardKeep {

    fun hasAppeal(): Boolean = status == 1
}
