/*
 * Narrows ReduxAction to State backed by an ObjectBox store.
 */
package sdk.chat.core.store.redux

import io.objectbox.BoxStore

abstract class Action : ReduxAction<BoxStore, State> {
    abstract override suspend fun perform(state: State): State
}
