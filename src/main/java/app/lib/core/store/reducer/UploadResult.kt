/*
 * Store action carrying one entity to be upserted and emitted.
 */
package app.lib.core.store.reducer

class UploadResult<T>(val value: T) : StoreAction
