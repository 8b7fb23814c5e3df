/*
 * Lookup request keyed by id and unique id, adding nothing to QueryRequest.
 */
package app.core.data.repository.base

import app.lib.core.repository.base.QueryRequest

class FindQuery(id: Int, uniqueId: String) : QueryRequest(id, uniqueId)
