package lib.common.app.module.path

import app.activity.ActivityTracker

/**
 * The screen the user is on, as tracked events carry it.
 */
class PathManager private constructor() {

    fun getPath(): String = ActivityTracker.activity?.javaClass?.simpleName ?: ""

    companion object {
        private val instance = PathManager()

        @JvmStatic
        fun getInstance(): PathManager = instance
    }
}
