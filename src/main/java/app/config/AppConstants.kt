/*
 * Device model, Android ID, SDK level, carrier name, network type and an emulator guess, each with
 * a fallback when the system returns nothing. The values are never refreshed, so a later change of
 * network is not reflected.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import sdk.base.core.context.GlobalContext

/**
 * Facts about the device, read once when first used.
 */
@SuppressLint("HardwareIds")
object AppConstants {

    @JvmField
    val DEVICE_NAME: String = Build.MODEL ?: ""

    /**
     * GlobalContext must already hold the app context on first access, since initialisation reads
     * it here and below.
     */
    @JvmField
    val ANDROID_ID: String =
        Settings.Secure.getString(GlobalContext.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmField
    val OS_VERSION: Int = Build.VERSION.SDK_INT

    @JvmField
    val deviceId: String = ANDROID_ID

    @JvmField
    val carrier: String =
        (GlobalContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    /**
     * Holds -1 when no network was active at initialisation.
     */
    @JvmField
    @Suppress("DEPRECATION")
    val networkType: Int =
        (GlobalContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.type ?: -1

    /**
     * True if any of the three build strings matches, for example a PRODUCT containing sdk.
     */
    @JvmField
    val isEmulator: Boolean = (Build.FINGERPRINT ?: "").startsWith("generic") ||
        (Build.MODEL ?: "").contains("Emulator") || (Build.PRODUCT ?: "").contains("sdk")
}
