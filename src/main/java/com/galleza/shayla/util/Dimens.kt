/*
 * Exposes dpToPx to Java as the static Dimens.dpToPx.
 */
@file:JvmName("Dimens")

package com.galleza.shayla.util

fun dpToPx(dp: Int): Int = dp.dpToPx()
