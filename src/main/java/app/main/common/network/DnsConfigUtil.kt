package app.main.common.network

import app.sdk.base.config.host.HostConfig

object DnsConfigUtil {

    val dnsConfigUrlProvider: () -> List<String> = {
        listOf(HostConfig.getHost("App_HOST"), HostConfig.getHost("Upload_HOST")).filter { it.isNotEmpty() }
    }
}
