/*
 * A latitude and longitude as strings, 0.0/0.0 when not given.
 */
package sdk.core.common.location.model

data class LocationInfo(
    val latitude: String = "0.0",
    val longitude: String = "0.0"
)
