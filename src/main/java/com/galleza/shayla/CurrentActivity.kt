/*
 * Returns whatever AppStateComponent reports as the current activity, which may be null.
 */
package com.galleza.shayla

import android.app.Activity
import com.galleza.shayla.base.AppStateComponent

fun currentActivity(): Activity? = AppStateComponent.currentActivity()
