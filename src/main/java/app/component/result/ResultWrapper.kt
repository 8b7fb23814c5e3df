package app.component.result

typealias ResultWrapper<T> = base.network.http.response.HttpResult<T>
