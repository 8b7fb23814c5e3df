package app.component.result

import base.network.http.response.HttpResult

/**
 * An HttpResult handed back to callers whole: success, error code and message, and the parsed entity.
 */
open class ResultWrapper<T> : HttpResult<T> {

    constructor() : super()

    constructor(entityClass: Class<T>) : super(entityClass)
}
