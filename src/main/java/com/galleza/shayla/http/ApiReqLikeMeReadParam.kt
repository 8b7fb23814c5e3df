/*
 * Request parameter holding one integer flag, sent under the ischeck key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiReqLikeMeReadParam(@SerializedName("ischeck") val isCheck: Int) : ProguardKeep
