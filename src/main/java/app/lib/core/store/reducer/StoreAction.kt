/*
 * Marker interface for actions that a reducer's dispatch accepts.
 */
package app.lib.core.store.reducer

interface StoreAction
