/*
 * Gets one fix, or a code and message when none comes.
 */
package sdk.core.common.location.callback

import sdk.core.common.location.model.LocationInfo

interface ILocationCallback {

    fun onLocationUpdateSuccess(location: LocationInfo)

    fun onLocationUpdateFailed(code: Int, error: String?)
}
