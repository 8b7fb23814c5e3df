/*
 * Alias that lets code refer to ObjectboxReducer by the name BoxStrategy.
 */
package app.core.data.store.box

import app.lib.core.store.reducer.ObjectboxReducer

typealias BoxStrategy<T> = ObjectboxReducer<T>
