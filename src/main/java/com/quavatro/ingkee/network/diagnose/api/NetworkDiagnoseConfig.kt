/*
 * Gson-mapped settings of a network diagnosis. It holds ping targets with a count and an interval,
 * trace-route targets, and HTTP download and upload tasks, each capped by data size, duration and
 * speed. It also holds a CPU frequency and a NIC speed interval. Numbers absent from the JSON stay
 * 0 and absent lists stay null, so readers must handle both.
 */
package com.quavatro.ingkee.network.diagnose.api

import com.google.gson.annotations.SerializedName

class NetworkDiagnoseConfig {
    @SerializedName("cpu_freq")
    var cpuFreq: Int = 0

    @SerializedName("http_download_list")
    var httpDownloadList: List<HttpTask>? = null

    @SerializedName("http_upload_list")
    var httpUploadList: List<HttpTask>? = null

    @SerializedName("nic_speed_interval")
    var nicSpeedInterval: Long = 0

    @SerializedName("ping_interval")
    var pingInterval: Long = 0

    @SerializedName("ping_list")
    var pingList: List<String>? = null

    @SerializedName("ping_times")
    var pingTimes: Int = 0

    @SerializedName("trace_route_list")
    var traceRouteList: List<String>? = null

    class HttpTask {
        @SerializedName("max_data_size")
        var maxDataSize: Long = 0

        @SerializedName("max_duration")
        var maxDuration: Long = 0

        @SerializedName("max_speed")
        var maxSpeed: Long = 0

        @SerializedName("url")
        var url: String? = null
    }
}
