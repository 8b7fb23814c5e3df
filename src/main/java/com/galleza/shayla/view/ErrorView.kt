/*
 * An error panel built from layout_error; callers set a title, a middle message, and the retry
 * button's label and click action. Views are found by id through a lazily filled cache. Fast
 * repeat clicks on retry are dropped by ClickGuard. Other clicks run the caller's callback in a
 * main-dispatcher coroutine that is bound to the button through ViewJobBinder.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ErrorView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {
    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.layout_error, this)
    }

    fun setErrorMessage(message: String) {
        (findCachedView(R.id.errorMiddleTips) as TextView).text = message
    }

    fun setErrorTitle(title: String) {
        (findCachedView(R.id.errorTips) as TextView).text = title
    }

    /**
     * Each call replaces the previous listener. Passing no callback leaves a labelled button that
     * does nothing when clicked.
     */
    fun setRetryButton(message: String, clickLis: ((View) -> Unit)? = null) {
        (findCachedView(R.id.errorRetry) as TextView).text = message

        (findCachedView(R.id.errorRetry) as TextView).apply {
            ViewJobBinder.jobed(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener

                ViewJobBinder.bindJob(GlobalScope.launch(Dispatchers.Main) {
                    clickLis?.invoke(it)
                }, it)
            }
        }
    }

    /**
     * Null results are stored but treated as misses, so missing ids are looked up again each time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
