/*
 * A bottom sheet with one action whose label and result code depend on whether the post is the
 * viewer's own; tapping it passes the code to call, then closes the sheet.
 */
package com.galleza.shayla.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.attach
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick

class PostActionDialog(
		activity: FragmentActivity,
		val isMe: Boolean,
		val call: (Int) -> Unit
) : BottomSheetDialog(activity) {

	override fun onContentReady(content: FrameLayout) {
		View.inflate(hostActivity, 2131493332, content)
		// Action is lateinit, so it must not be read before this runs.
		action = content.findViewById(R.id.action_item_action)
		if (isMe) {
			action.text = "删除动态"
		} else {
			action.text = "举报动态"
		}

		action.attach()
		action.setOnClickListener(onClick {
			// 2 = delete own post, 1 = report someone else's post
			if (isMe) {
				call(2)
			} else {
				call(1)
			}

			dismiss()
		})
	}

	private lateinit var action: TextView

	override fun onDestroyView() {
		super.onDestroyView()
	}

}
