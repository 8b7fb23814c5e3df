/*
 * Watches the group chat input box. A single typed "@" hides the keyboard and, after a short
 * delay, opens a member picker; picking a member deletes that "@" and hands the choice to the
 * activity. After each edit it swaps the send button and the album button based on whether the
 * text is blank, trims input to 140 characters, and feeds the trimmed text to the emotion
 * suggestion search.
 */
package com.galleza.shayla

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtil
import com.galleza.shayla.view.GroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatTextWatcher(private val activity: GroupChatActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only single-character insertions are checked, so pasting text that contains "@" does not
        // open the picker.
        if (count == 1) {
            if (s?.substring(start until start + 1) == "@") {
                activity.hideSoftInputOf()
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // The activity may finish during this 300 ms wait, so the check below stops
                    // the dialog from being shown on a dead activity.
                    delay(300L)
                    if (activity.isFinishing || activity.isDestroyed) {
                        return@launch
                    }
                    val dialog = GroupChatMemberListDialog(activity) {
                        activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.apply {
                            // The text may have shrunk while the dialog was open; this keeps
                            // delete(start, start + 1) inside the current length.
                            if (this.length > start) {
                                delete(start, start + 1)
                                activity.callAtAction(it)
                            }
                        }
                    }
                    dialog.show()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // Blank text, including only spaces, hides and disables send and shows the album
            // button instead.
            if (s.isBlank()) {
                activity.findViewById<TextView>(R.id.groupChatSubmit).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            } else {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
                activity.findViewById<TextView>(R.id.groupChatSubmit).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.GONE
                s.length.takeIf {
                    it > 140
                }?.let {
                    // Deleting from s would call this watcher again, so it is detached while
                    // trimming and reattached afterwards. Example: 150 characters gives
                    // delete(140, 150), which leaves 140.
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText).removeTextChangedListener(this)
                    ToastUtil.showToast("最多输入140个字符")
                    s.delete(140, it)
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText).addTextChangedListener(this)
                }
            }
        } else {
            // With a null Editable, only the enabled state is changed; visibility stays as it was.
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
        }

        // 处理emotion的service输入
        val kewWord = activity.findViewById<AppCompatEditText>(R.id.groupChatText)!!.text.toString().trim()
        if (TextUtils.isEmpty(kewWord)) {
            activity.peekEmotionAdapter.setData(arrayListOf())
            activity.findViewById<RecyclerView>(R.id.groupChatEmotionList)!!.visibility = View.GONE
        } else {
            // The search runs only for keywords of up to 5 characters. "hello" is searched, but
            // "hello!" is not, and the earlier suggestions stay shown.
            if (activity.peekEmotionSearchPresenter != null && kewWord.length <= 5) {
                activity.peekEmotionSearchPresenter!!.search(kewWord)
            }
        }

    }
}
