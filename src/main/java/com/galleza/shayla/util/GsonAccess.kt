/*
 * One lazily created Gson, shared through both a function and a property.
 */
package com.galleza.shayla.util

import com.google.gson.Gson

private val sharedGson: Gson by lazy { Gson() }

fun getGson(): Gson = sharedGson

val gson: Gson
    @JvmName("gsonInstance")
    get() = sharedGson
