/*
 * A list item carrying a mutable count; equality compares the count.
 */
package com.galleza.shayla

import com.quavatro.ingkee.base.utils.ProguardKeep

data class CommentHeaderData(var count: Int) : ProguardKeep
