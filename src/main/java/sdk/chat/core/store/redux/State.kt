/*
 * The IM store's state type: a ReduxState over an ObjectBox store.
 */
package sdk.chat.core.store.redux

import io.objectbox.BoxStore

class State(version: Long) : ReduxState<BoxStore>(version)
