/*
 * A bottom sheet that offers a delete action for a comment. Once the content is inflated, fast
 * repeat clicks on the delete row are dropped by ClickGuard. Otherwise a main-dispatcher
 * coroutine, bound to the clicked view through ViewJobBinder, passes ACTION_DELETE to the caller's
 * callback and then dismisses the sheet.
 */
package com.galleza.shayla.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentActionDialog(activity: FragmentActivity,
                          val call: (Int) -> Unit)
    : BottomSheetDialog(activity) {
    private lateinit var delete: TextView

    override fun onContentReady(content: FrameLayout) {
        View.inflate(requireContext(), R.layout.comment_action_dialog, content)

        delete = content.findViewById(R.id.action_item_delete)
        ViewJobBinder.jobed(delete)
        delete.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            ViewJobBinder.bindJob(GlobalScope.launch(Dispatchers.Main) {
                call(ACTION_DELETE)
                dismiss()
            }, it)
        }
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached view lookups are dropped after the view is destroyed, so a later content pass
        // finds fresh views.
        clearCachedViews()
    }
}

/**
 * This is the code the dialog passes to its callback when delete is tapped.
 */
const val ACTION_DELETE = 2
