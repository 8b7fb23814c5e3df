/*
 * Activity property that reads the status bar height through StatusBarUtil.
 */
package com.galleza.shayla.util

import android.app.Activity
import helper.bar.status.util.StatusBarUtil

val Activity.statusBarHeight: Int
    get() = StatusBarUtil.getStatusBarHeight(this)
