package app.main.core.session.helper

import kotlinx.coroutines.Job

/**
 * Work tied to one chat session; release ends it.
 */
class SessionHelper(private val job: Job) {

    fun release() {
        job.cancel()
    }
}
