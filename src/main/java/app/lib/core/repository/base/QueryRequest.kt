/*
 * Store action asking a reducer for rows by owner uid or unique id.
 */
package app.lib.core.repository.base

import app.lib.core.store.reducer.StoreAction

open class QueryRequest(val uid: Int, val uniqueId: String? = null) : StoreAction
