/*
 * Zero-argument function object; every call wraps the stored version string in a new EmuiVersion.
 */
package com.galleza.shayla.business.push.util

import app.device.rom.EmuiVersion

class VersionFactory(private val version: String): () -> EmuiVersion {
    override fun invoke(): EmuiVersion {
        return EmuiVersion(version)
    }
}
