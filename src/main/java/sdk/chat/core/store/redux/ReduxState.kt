package sdk.chat.core.store.redux

/**
 * A state of the IM store: the version the reducer stamped on it and the store it applies to.
 */
open class ReduxState<T>(var version: Long = 0) {
    private var boundStore: T? = null

    var store: T
        get() = boundStore ?: throw IllegalStateException("state is not bound to a store")
        set(value) {
            boundStore = value
        }
}
