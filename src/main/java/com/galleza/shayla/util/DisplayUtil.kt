/*
 * Reads system bar heights from the platform's own dimen resources, looked up by name. It uses the
 * given context's resources, or the system ones when the context is null. The three status-bar
 * functions return the same value, and every lookup yields 0 when the resource is absent.
 */
package com.galleza.shayla.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(context: Context?, name: String): Int {
        val resources = context?.resources ?: Resources.getSystem()
        val id = resources.getIdentifier(name, "dimen", "android")
        // getIdentifier returns 0 for an unknown name, so a missing dimen gives 0 here instead of
        // throwing.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    fun statusBarHeight(context: Context?): Int = getStatusBarHeight(context)

    @JvmStatic
    fun getStatusHeight(context: Context?): Int = getStatusBarHeight(context)

    @JvmStatic
    fun navigationBarHeight(context: Context?): Int = systemDimen(context, "navigation_bar_height")
}
