/*
 * Function object that always returns true paired with the content given at construction.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.IMMessageContent

class SendEmotionPair(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke(): Pair<Boolean, IMMessageContent> = true to content
}
