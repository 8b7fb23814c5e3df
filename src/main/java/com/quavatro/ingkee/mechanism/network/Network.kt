/*
 * Static connectivity helpers. isNetworkAvailable returns false when the connectivity service is
 * missing or no active network is connected. getNetworkTypeName maps a ConnectivityManager type
 * constant to a label, with -1 as NONE and any other unknown value as OTHER.
 */
package com.quavatro.ingkee.mechanism.network

import android.content.Context
import android.net.ConnectivityManager

object Network {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkTypeName(type: Int): String = when (type) {
        ConnectivityManager.TYPE_WIFI -> "WIFI"
        ConnectivityManager.TYPE_MOBILE -> "MOBILE"
        ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
        -1 -> "NONE"
        else -> "OTHER"
    }
}
