package com.galleza.shayla.util

private val specialChars = Regex("[\\t\\r\\n]")

fun String?.trimSpecialChars(): String = (this ?: "").replace(specialChars, "")

@JvmName("trimSpecialCharsOf")
fun trimSpecialChars(text: String?): String = text.trimSpecialChars()
