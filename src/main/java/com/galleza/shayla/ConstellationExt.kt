/*
 * Exposes the zodiac lookup as a Calendar extension by passing the receiver to constellation.
 */
package com.galleza.shayla

import java.util.Calendar

fun Calendar.getConstellation(): String = constellation(this)
