/*
 * Gives ObjectboxReducer the shorter name Reducer in this package.
 */
package app.common.core.reducer.action

import app.lib.core.store.reducer.ObjectboxReducer

typealias Reducer<T> = ObjectboxReducer<T>
