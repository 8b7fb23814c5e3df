package com.galleza.shayla.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ImRequestQueue {
    val requestChannel = Channel<() -> Job>(Channel.UNLIMITED)

    init {
        // Runs queued requests one at a time, waiting for each job to finish
        GlobalScope.launch(Dispatchers.Main) {
            for (request in requestChannel) {
                // Joining here means the next queued request starts only after this job completes.
                request().join()
            }
        }
    }

    /**
     * Sending happens directly on the caller's thread without suspending. The unlimited channel
     * always accepts the request, so the submission order is kept.
     */
    fun addRequest(request: () -> Job) {
        requestChannel.trySend(request)
    }
}
