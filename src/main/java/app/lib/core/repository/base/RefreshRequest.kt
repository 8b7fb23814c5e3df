/*
 * Store action that marks matching rows refreshing and optionally emits a change.
 */
package app.lib.core.repository.base

import app.lib.core.store.reducer.StoreAction

class RefreshRequest(val uid: Int, val uniqueId: String?, val notify: Boolean = true) : StoreAction
