/*
 * Serializable city record whose three name fields default to empty strings.
 */
package app.core.common.module.location.city.model

import java.io.Serializable

data class CityInfo(
    var name: String = "",
    var codeName: String = "",
    var shortName: String = ""
) : Serializable
