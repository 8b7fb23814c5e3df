/*
 * ResponseWrapper is another name for ApiResult: the same type with the same members.
 */
package app.network

typealias ResponseWrapper<T> = app.net.result.ApiResult<T>
