/*
 * Store action carrying a list that replaces its owners' stored rows.
 */
package app.lib.core.store.reducer

class SaveAlbumRequest<T>(val album: List<T>) : StoreAction
