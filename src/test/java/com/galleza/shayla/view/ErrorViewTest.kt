/*
 * Checks ErrorView's retry button on its own. The title and button text set on the view show in
 * their views. Its listener runs once for two back-to-back clicks, and again after 600 ms of
 * main-looper time have passed.
 */
package com.galleza.shayla.view

import android.widget.TextView
import com.galleza.shayla.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ErrorViewTest {

    @Test
    fun retryRunsOnceForADoubleTapAndAgainAfterTheClickInterval() {
        val view = ErrorView(RuntimeEnvironment.getApplication())
        var retries = 0
        view.setErrorTitle("Network error")
        view.setRetryButton("Retry") { retries++ }
        val retry = view.findViewById<TextView>(R.id.errorRetry)

        retry.performClick()
        // This second click comes with no time passed, and the assertion below shows it is
        // dropped.
        retry.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, retries)

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        retry.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, retries)
        assertEquals("Retry", retry.text.toString())
        assertEquals("Network error", view.findViewById<TextView>(R.id.errorTips).text.toString())
    }
}
