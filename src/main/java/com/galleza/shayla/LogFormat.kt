package com.galleza.shayla

fun String.formatMessage(): String = formatLog(this)
