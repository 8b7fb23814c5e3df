/*
 * Serializes any value to JSON via one shared Gson, writing null as {}.
 */
package com.galleza.shayla.objectbox.util

import com.google.gson.Gson

val G: Gson by lazy { Gson() }
fun <T : Any?> T.toJson(): String {
    return (if (this == null) G.toJson(Any()) else G.toJson(this))
}
