package com.quavatro.ingkee.mechanism.http.build

import com.quavatro.ingkee.network.http.param.IParamEntity

interface IURLBuilder {
    fun build(url: String, entity: IParamEntity): String
}
