/*
 * Response model holding one adult_birth string, marked with ProguardKeep.
 */
package com.quavatro.tenon.login.account.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class AdultBirthBean(
    val adult_birth: String,
) : ProguardKeep
