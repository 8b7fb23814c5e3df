/*
 * Function object that always returns the wrapped content paired with true, for callers that
 * expect a flag along with content.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.IMMessageContent

class SendEmotionProvider(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
    override operator fun invoke(): Pair<Boolean, IMMessageContent> {
        return true to content
    }
}
