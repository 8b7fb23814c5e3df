/*
 * Bundles a list of user models with a search word and two flags, first defaulting true and more
 * false.
 */
package com.galleza.shayla.search

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class SearchResult(val list: List<UserModel> = emptyList(),
                   val first: Boolean = true,
                   val more: Boolean = false,
                   val word: String = "") : ProguardKeep
