/*
 * Extension form of formatLog on the receiver string.
 */
package com.galleza.shayla

fun String.wrapMessage(): String = formatLog(this)
