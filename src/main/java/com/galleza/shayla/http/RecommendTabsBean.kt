/*
 * Wraps the list of recommend tabs; the list itself is nullable, so check it before use.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class RecommendTabsBean(val tabs: List<RecommendTabBean>?) : ProguardKeep{

}
