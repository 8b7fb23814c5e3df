package app.crash

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** A bean for queueing a dialog. */
data class QueueDialogBean(val priority: Int, val createDialogAction: (activity: FragmentActivity, scope: CoroutineScope) -> Deferred<ShowableDialog?>)
