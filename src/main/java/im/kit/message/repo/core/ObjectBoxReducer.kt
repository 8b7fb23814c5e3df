package im.kit.message.repo.core

import com.cynorex.message.repo.base.Reducer
import io.objectbox.BoxStore
import sdk.chat.core.store.redux.State

/**
 * Runs the IM actions against one store; every state it holds is bound to that store.
 */
class ObjectBoxReducer(private val boxStore: BoxStore) : Reducer<BoxStore, State>() {

    override var state: State = State(0).also { it.store = boxStore }
        set(value) {
            value.store = boxStore
            field = value
        }
}
