/*
 * Reads the device's location through Android's LocationManager. It reports whether GPS or network
 * location is on, returns the newest cached fix, and asks for one fresh fix that goes to a
 * callback on the main looper. Every path first checks for fine or coarse location permission.
 * Without a manager or without permission, callers get a 0.0/0.0 LocationInfo or a failure code,
 * not an exception. One instance per process is created lazily from the application context.
 */
package sdk.core.common.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import sdk.base.core.context.GlobalContext
import sdk.core.common.location.callback.ILocationCallback
import sdk.core.common.location.model.LocationInfo

/**
 * The device's location providers (GPS and network) behind one handle.
 */
class LocationManagerProxy private constructor(private val context: Context) {

    /**
     * Null when the system gives no location service; every check then reports off, and every
     * request fails.
     */
    private val manager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun isGpsEnabled(): Boolean = isProviderEnabled(LocationManager.GPS_PROVIDER)

    fun isNetworkEnabled(): Boolean = isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    fun isLocationAvailable(): Boolean = hasPermission() && (isGpsEnabled() || isNetworkEnabled())

    /**
     * The newest fix any provider holds, or 0.0/0.0 when there is none or no permission.
     */
    val lastKnownLocation: LocationInfo
        @SuppressLint("MissingPermission")
        get() {
            val locationManager = manager
            if (locationManager == null || !hasPermission()) return LocationInfo()
            // Asks each enabled provider, skips any that throws or holds no fix, and keeps the fix
            // with the latest time. For example, a GPS fix with time 100 beats a network fix with
            // time 90.
            val best = locationManager.getProviders(true)
                .mapNotNull { provider -> runCatching { locationManager.getLastKnownLocation(provider) }.getOrNull() }
                .maxByOrNull { it.time }
                ?: return LocationInfo()
            return best.toInfo()
        }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdate(tag: String, callback: ILocationCallback) {
        val locationManager = manager
        if (locationManager == null || !hasPermission()) {
            callback.onLocationUpdateFailed(ERROR_NO_PERMISSION, "$tag: no location permission")
            return
        }
        // Network is preferred when both providers are on. With neither on, the callback gets
        // ERROR_NO_PROVIDER and no request is made.
        val provider = when {
            isNetworkEnabled() -> LocationManager.NETWORK_PROVIDER
            isGpsEnabled() -> LocationManager.GPS_PROVIDER
            else -> {
                callback.onLocationUpdateFailed(ERROR_NO_PROVIDER, "$tag: no location provider enabled")
                return
            }
        }
        try {
            @Suppress("DEPRECATION")
            locationManager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    callback.onLocationUpdateSuccess(location.toInfo())
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                override fun onProviderEnabled(provider: String) {}

                // Stops listening, so no fix reaches the callback after this failure is reported.
                override fun onProviderDisabled(provider: String) {
                    locationManager.removeUpdates(this)
                    callback.onLocationUpdateFailed(ERROR_NO_PROVIDER, "$tag: $provider disabled")
                }
            }, Looper.getMainLooper())
        } catch (e: Exception) {
            // Any exception that the request throws is reported as ERROR_REQUEST, with the tag and
            // the exception's message.
            callback.onLocationUpdateFailed(ERROR_REQUEST, "$tag: ${e.message}")
        }
    }

    /**
     * A provider counts as off when the manager is missing or when the check throws.
     */
    private fun isProviderEnabled(provider: String): Boolean =
        runCatching { manager?.isProviderEnabled(provider) ?: false }.getOrDefault(false)

    private fun hasPermission(): Boolean =
        context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun Location.toInfo(): LocationInfo = LocationInfo(latitude.toString(), longitude.toString())

    companion object {
        const val ERROR_NO_PERMISSION = 1
        const val ERROR_NO_PROVIDER = 2
        const val ERROR_REQUEST = 3

        @Volatile
        private var instance: LocationManagerProxy? = null

        @JvmStatic
        fun getInstance(): LocationManagerProxy =
            instance ?: synchronized(this) {
                instance ?: LocationManagerProxy(GlobalContext.getAppContext()).also { instance = it }
            }
    }
}
