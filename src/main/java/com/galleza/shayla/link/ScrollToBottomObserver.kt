/*
 * Observer for a Boolean signal that, when given true, scrolls the activity's evaluate ScrollView
 * to its bottom after a 200 ms delay; false does nothing.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.ScrollView
import com.galleza.shayla.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * activity 滑到最底部观察者
 */
class ScrollToBottomObserver(private val activity: VideoDateEndEvaluateActivity) : (Boolean) -> Unit {
    /**
     * 延时200ms后滑到最底部
     */
    override fun invoke(shouldScroll: Boolean) {
        if (shouldScroll) {
            MainScope().launch {
                // delay suspends the coroutine, so the main thread is not blocked while waiting.
                delay(200)
                activity.findViewById<ScrollView>(R.id.videoDateEvaluateScrollView).fullScroll(View.FOCUS_DOWN)
            }
        }
    }
}
