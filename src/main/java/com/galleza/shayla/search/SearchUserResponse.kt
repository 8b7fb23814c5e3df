/*
 * Carries a total, a start and a list of SearchUserItem entries, each defaulted when absent.
 */
package com.galleza.shayla.search

import com.quavatro.ingkee.common.plugin.model.BaseModel

class SearchUserResponse(val total: Int = 0,
                         val start: Int = 0,
                         val users: List<SearchUserItem> = emptyList())
    : BaseModel()
