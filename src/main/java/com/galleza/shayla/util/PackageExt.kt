/*
 * Reports whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException maps to false.
 */
package com.galleza.shayla.util

import android.app.Application
import android.content.pm.PackageManager

fun Application.isAppInstalled(packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
