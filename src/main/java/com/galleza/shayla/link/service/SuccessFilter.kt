/*
 * Passes only successful link-change messages that carry at least one user.
 */
package com.galleza.shayla.link.service

import com.galleza.shayla.link.model.LinkChangeMessage
import rx.functions.Func1

object SuccessFilter : Func1<LinkChangeMessage, Boolean> {
    override fun call(m: LinkChangeMessage): Boolean {
        return m.success() && m.users.isNotEmpty()
    }
}
