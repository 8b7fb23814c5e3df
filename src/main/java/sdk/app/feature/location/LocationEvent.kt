/*
 * A latitude and longitude pair, copied as strings from a LocationInfo by from().
 */
package sdk.app.feature.location

import sdk.core.common.location.model.LocationInfo

data class LocationEvent(
    val latitude: String,
    val longitude: String
) {
    companion object {
        @JvmStatic
        fun from(location: LocationInfo): LocationEvent = LocationEvent(location.latitude, location.longitude)
    }
}
