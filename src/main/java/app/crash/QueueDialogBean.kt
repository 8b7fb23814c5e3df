package app.crash

import androidx.fragment.app.FragmentActivity
import p.a.j0
import p.a.q0

/** A bean for queueing a dialog. */
data class QueueDialogBean(val priority: Int, val createDialogAction: (activity: FragmentActivity, scope: j0) -> q0<ShowableDialog>)
