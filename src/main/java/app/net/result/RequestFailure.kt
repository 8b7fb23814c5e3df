/*
 * A failed request as an exception, carrying its code and an optional raw response.
 */
package app.net.result

open class RequestFailure(val code: Int, message: String?, val response: Any? = null) : Exception(message)
