/*
 * Adapts a Kotlin callback to an Rx Action1, silently skipping null messages.
 */
package com.galleza.shayla.link.model

import rx.functions.Action1

class MessageCallbackAction<T>(private val callback: (LinkMessage) -> Unit) : Action1<LinkMessage> {
    override fun call(msg: LinkMessage?) {
        msg?.run(callback)
    }
}
