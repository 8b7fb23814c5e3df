/*
 * Checks that the request queue starts a request only after the job returned by the request before
 * it has completed, and starts requests in the order they were added.
 */
package com.galleza.shayla.http

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ImRequestQueueTest {

    /**
     * Pumps the main looper in 10 ms steps until the condition holds or five seconds pass. On
     * timeout it returns without failing, so the assertion that follows reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun requestsRunOneAtATimeInOrder() {
        val queue = ImRequestQueue()
        val started = mutableListOf<String>()
        val first = CompletableDeferred<Unit>()
        queue.addRequest { started += "first"; first }
        idleUntil { started.size == 1 }
        queue.addRequest { started += "second"; Job().apply { complete() } }

        // Runs about 200 ms of looper work while the first job is still open; in that time the
        // second block must not have started.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertEquals(listOf("first"), started)

        first.complete(Unit)
        idleUntil { started.size == 2 }
        assertEquals(listOf("first", "second"), started)
    }
}
