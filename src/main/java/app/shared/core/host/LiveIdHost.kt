package app.shared.core.host

/**
 * A screen that hosts one live room (group chat) and can tell its id.
 */
interface LiveIdHost {
    fun hostLiveId(): Int
}
