/*
 * Every field has a default, so Kotlin also generates a no-argument constructor.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiCallingConfigBean(
  val barrage: String = "",
  val beauty: BeautyConfigBean = BeautyConfigBean()
): ProguardKeep
