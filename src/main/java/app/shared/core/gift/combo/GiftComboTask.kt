package app.shared.core.gift.combo

import kotlinx.coroutines.Job

/**
 * A running gift combo; release stops it.
 */
class GiftComboTask(private val job: Job) {

    fun release() {
        job.cancel()
    }
}
