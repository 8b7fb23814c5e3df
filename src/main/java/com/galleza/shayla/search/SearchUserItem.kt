/*
 * Wraps a single SearchUser, which defaults to an all-default SearchUser instead of null.
 */
package com.galleza.shayla.search

import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUserItem(val user: SearchUser = SearchUser()): ProguardKeep
