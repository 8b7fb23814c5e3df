/*
 * Holds a user's basic profile as an immutable value; the last four fields default to empty text
 * or 0 when omitted.
 */
package com.galleza.shayla.link.service

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserSimple(
  val id: Int,
  val nick: String,
  val portrait: String,
  val gender: Int,
  val birth: String,
  val country_code: String,
  val hometown: String = "",
  val location: String = "",
  val role: Int = 0,
  val description: String = ""
) : ProguardKeep
