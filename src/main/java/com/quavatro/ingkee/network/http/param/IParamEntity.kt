/*
 * Contract of a request parameter object: its URL, its parameter map and its retry flag.
 */
package com.quavatro.ingkee.network.http.param

interface IParamEntity {
    fun buildUrl(): String

    fun toParams(): Map<String, Any?>

    fun retryEnabled(): Boolean
}
