package com.quavatro.ingkee.mechanism.http.build

import app.sdk.base.config.host.HostConfig
import com.quavatro.ingkee.network.http.param.IParamEntity

/**
 * Resolves "KEY/path" through the host config to a full URL.
 */
open class InkeDefineUrlBuilder : IURLBuilder {
    override fun build(url: String, entity: IParamEntity): String = HostConfig.getUrl(url)
}
