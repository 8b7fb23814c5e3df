/*
 * Watches the group chat input. After each change it enables submit only for non-blank text, cuts
 * the text to 140 characters and drives emotion search from the trimmed text. Typing a single @
 * hides the keyboard and, after a short delay, opens the member list. Picking a member removes
 * that @ and inserts a mention through callAtAction.
 */
package com.galleza.shayla

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.view.FamilyGroupChatMemberListDialog

import app.toast.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatTextWatcher(private val activity: FamilyGroupChatActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
        } else if (s.isEmpty() || s.isBlank()) {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
        } else {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
            val length = s.length
            if (length > 140) {
                // The watcher detaches itself before deleting, so the delete does not re-enter
                // afterTextChanged, then reattaches. For example, 150 characters deletes indexes
                // 140 to 149.
                activity.findViewById<AppCompatEditText>(R.id.groupChatText).removeTextChangedListener(this)
                ToastUtil.show("最多输入140个字符")
                s.delete(140, length)
                activity.findViewById<AppCompatEditText>(R.id.groupChatText).addTextChangedListener(this)
            }
        }

        val message = activity.findViewById<AppCompatEditText>(R.id.groupChatText).text.toString()
        // Trimming with <= ' ' drops spaces and control characters at both ends, so
        // whitespace-only input clears and hides the emotion list.
        val text = message.trim { it <= ' ' }
        if (TextUtils.isEmpty(text)) {
            callGetEmotionAdapter(activity).setData(ArrayList())
            activity.findViewById<RecyclerView>(R.id.groupChatEmotionList).visibility = View.GONE

        } else if (callGetEmotionSearchPresenter(activity) != null && text.length <= 5) {
            callGetEmotionSearchPresenter(activity)?.search(text)
        }


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 输入 @ 时弹出成员列表，选中成员后删掉这个 @ 再插入 @成员
        if (count == 1 && s?.substring(start until start + 1) == "@") {
            callHideSoftInput(activity)
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Waits 100 ms after hiding the keyboard, then shows the dialog only if the
                // activity is still alive.
                delay(100)
                if (!activity.isFinishing && !activity.isDestroyed) {
                    FamilyGroupChatMemberListDialog(activity, activity.viewModel.familyId) {
                        // The length check guards against the text having shrunk to start or less
                        // before a member is picked.
                        if (activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.length ?: 0 > start) {
                            activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.delete(start, start + 1)
                            callAtAction(activity, it)
                        }
                    }.show()
                }
            }
        }
    }
}
