/*
 * Store action carrying the id and unique id of an entity to remove.
 */
package app.core.data.repository.base

import app.lib.core.store.reducer.StoreAction

class RemoveQuery(val id: Int, val uniqueId: String) : StoreAction
