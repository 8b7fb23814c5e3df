/*
 * An ApiResult whose payload type is fixed to String.
 */
package com.galleza.shayla.networkretrofit

import app.net.result.ApiResult

class StringDataBean : ApiResult<String>()
