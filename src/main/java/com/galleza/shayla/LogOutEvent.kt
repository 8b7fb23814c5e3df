/*
 * Carries a single logout flag; as a data class, two events with the same flag are equal.
 */
package com.galleza.shayla

data class LogOutEvent(val logout: Boolean)
