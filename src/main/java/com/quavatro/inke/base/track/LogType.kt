/*
 * Log categories. getName returns the lowercase name, for example Click gives "click", and gives
 * "" for null.
 */
package com.quavatro.inke.base.track

import java.util.Locale

enum class LogType {
    Click,
    Action,
    Visit,
    Quality,
    Basic;

    companion object {
        @JvmStatic
        fun getName(type: LogType?): String = type?.name?.lowercase(Locale.US) ?: ""
    }
}
