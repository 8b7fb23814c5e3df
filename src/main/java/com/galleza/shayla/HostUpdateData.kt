/*
 * Response model that carries a network diagnose configuration in its data field.
 */
package com.galleza.shayla

import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig

data class HostUpdateData(val data: NetworkDiagnoseConfig) : BaseModel()
