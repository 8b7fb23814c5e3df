/*
 * Wraps a Kotlin function as an RxJava Action1 and forwards only non-null LinkMessage values to
 * it.
 */
package com.galleza.shayla.linkshayla.match.viewmodel

import com.galleza.shayla.link.model.LinkMessage
import rx.functions.Action1

class LinkMessageCallback(private val callback:(LinkMessage)->Unit) : Action1<LinkMessage> {
    override fun call(message: LinkMessage?) {
        message?.let {
            callback(it)
        }
    }
}
