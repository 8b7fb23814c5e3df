package com.galleza.shayla.objectbox.util

fun Any.toJson2(): String = G.toJson(this)
