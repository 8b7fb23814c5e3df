@file:JvmName("Ages")

package app.media

import java.util.Calendar

fun String?.birthToAge(): Calendar? = AgeUtils.parseBirth(this)

fun Calendar?.toAge(): Int = AgeUtils.calcAge(this)
