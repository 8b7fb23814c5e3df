/*
 * Holds emotion search results as a list of contents, empty by default, under a title that must be
 * given.
 */
package com.galleza.shayla.emotion

import com.galleza.shayla.bean.IMEmotionContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiEmotionSearchBean(
        var list: List<IMEmotionContent> = emptyList(),
        val title: String
) : ProguardKeep
