package app.repository

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds one application-wide Context. initContext stores it, replacing any earlier one, and
 * getContext throws IllegalStateException until that has happened.
 */
class RepositoryContext {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
            private set

        fun getContext(): Context {
            val ctx = appContext
            return ctx ?: throw IllegalStateException(
                "please init repository context first."
            )
        }

        /**
         * JvmStatic lets Java callers invoke it directly on the class.
         */
        @JvmStatic
        fun initContext(ctx: Context) {
            setContext(ctx)
        }

        private fun setContext(context: Context) {
            appContext = context
        }
    }
}
