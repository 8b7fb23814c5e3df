/*
 * Request body whose JSON form is a "uids" array of integer ids.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchParam(@SerializedName("uids") val uids: List<Int>) : ProguardKeep
