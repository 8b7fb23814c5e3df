/*
 * Shows queued dialogs one at a time, in priority order. enqueue adds a bean and starts the chain
 * only when idle. showNext polls the next bean, builds its dialog on a background coroutine
 * against the top activity, and shows it on the main thread. The chain moves on at once when a
 * bean is skipped, or else through the dialog's on-show callback, and it sets isIdle back to true
 * once the queue is empty. Both entry points lock this object, so the queue and the flag change
 * under one monitor.
 */
package com.galleza.shayla

import androidx.fragment.app.FragmentActivity
import app.crash.QueueDialogBean
import app.log.Logger
import java.util.Comparator
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object DialogQueueManager {

    // Lower priority values are shown first; a missing bean counts as priority 0
    private object PriorityComparator : Comparator<QueueDialogBean> {
        override fun compare(first: QueueDialogBean?, second: QueueDialogBean?): Int {
            // Subtraction is negative when first has the smaller priority: priorities 1 and 4 give
            // -3, so 1 is polled before 4.
            return (first?.priority ?: 0) - (second?.priority ?: 0)
        }
    }
    private val priorityComparator: Comparator<QueueDialogBean> = PriorityComparator
    private val queue = PriorityQueue(11, priorityComparator)
    // True while no dialog is being prepared or shown
    private var isIdle = true

    @Synchronized
    fun enqueue(queueDialogBean: QueueDialogBean) {
        queue.add(queueDialogBean)
        // Only the first enqueue after idle starts showNext; later beans wait until the running
        // chain polls them.
        if (isIdle) {
            isIdle = false
            showNext()
        }
    }

    @Synchronized
    private fun showNext() {
        if (queue.isEmpty()) {
            Logger.log("queue Empty".logMessage)
            isIdle = true
        } else {
            Logger.log("showNext".logMessage)
            val queueDialogBean = queue.poll()
            queueDialogBean?.apply {
                GlobalScope.launch(Dispatchers.Default) {
                    try {
                        val topActivity: FragmentActivity? = getTopActivity()
                        // A skipped bean is dropped, not requeued, and the chain moves to the next
                        // one.
                        if (topActivity == null) {
                            showNext()
                            return@launch
                        }
                        Logger.log("topActivity: $topActivity".logMessage)
                        if (topActivity is LauncherActivity) {
                            showNext()
                            return@launch
                        }
                        // createDialogAction gets 3000 ms to deliver its dialog; a timeout yields
                        // null, and the bean is skipped.
                        val queueDialog = withTimeoutOrNull(3000) {
                            createDialogAction.invoke(topActivity, this).await()
                        }
                        Logger.log("queueDialog: $queueDialog".logMessage)
                        if (queueDialog != null) {
                            // The next bean is polled only when this callback fires, so dialogs
                            // are built one after another.
                            queueDialog.setOnShowCallback(this@DialogQueueManager::showNext)
                            // Creation ran on Default, but show is posted to Main because views
                            // must be touched on the UI thread.
                            launch(Dispatchers.Main) {
                                queueDialog.show()
                            }
                        } else {
                            showNext()
                        }
                    } catch (e: NullPointerException) {
                        Logger.log("throw NPE")
                        showNext()
                    }
                }
            }
        }
    }
}
