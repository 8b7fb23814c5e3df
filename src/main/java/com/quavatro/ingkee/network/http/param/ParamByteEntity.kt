package com.quavatro.ingkee.network.http.param

/**
 * A request whose body is [bytes], sent as is (application/octet-stream).
 */
open class ParamByteEntity : ParamEntity() {
    @JvmField
    @Transient
    var bytes: ByteArray? = null
}
