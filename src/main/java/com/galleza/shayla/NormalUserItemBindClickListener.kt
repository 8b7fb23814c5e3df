/*
 * Changes a user's selection for a voice or message date when a list item is clicked. On the main
 * thread it rejects a model whose id is 0 and flips the item's selector marker. It passes the
 * model to the view model's change method for the matching list. It then updates either the voice
 * record placeholder or the message action button background, depending on whether that list is
 * now empty. Finally it shows a toast when the appointment state says that date kind is
 * unavailable. The job is bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.media.ViewJobBinder
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.http.DateType
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NormalUserItemBindClickListener(
    private val item: DateUtilFragment.NormalUserItem,
    private val model: UserModel,
    private val type: DateType,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            // An id of 0 is treated as a user that failed to load, so nothing is changed and only
            // a toast is shown.
            if (model.id == 0) {
                ToastUtil.showToast("加载失败")
                return@launch
            }

            val fragment = item.fragment
            when (type) {
                DateType.VOICE -> {
                    // The marker is chosen from membership before the change call: a model already
                    // in the list gets its selector hidden, one not in it gets it shown.
                    if (fragment.getViewModelFor().voiceDateSelectUserList
                            .contains(model)
                    ) {
                        item.selectorView.visibility = View.INVISIBLE
                    } else {
                        item.selectorView.visibility = View.VISIBLE
                    }
                    fragment.getViewModelFor()
                        .changeVoiceDateSelectUserList(model)

                    val fakeBtn = fragment
                        .requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn)

                    // The placeholder button shows only while no voice user is selected, and is
                    // removed from layout otherwise.
                    fakeBtn.visibility = if (fragment.getViewModelFor().voiceDateSelectUserList
                            .isEmpty()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    val status = fragment.getViewModelFor()
                        .appointmentState.value
                    // A null state skips the toast, since only an explicit false matches this
                    // comparison.
                    if (status?.audioDateAvailable() == false) {
                        ToastUtil.showToast("正在匹配中")
                    }
                }

                DateType.MESSAGE -> {
                    if (fragment.getViewModelFor().messageDateSelectUserList
                            .contains(model)
                    ) {
                        item.selectorView.visibility = View.INVISIBLE
                    } else {
                        item.selectorView.visibility = View.VISIBLE
                    }
                    fragment.getViewModelFor()
                        .changeMessageDateSelectUserList(model)

                    val actionBtn = fragment
                        .requireView().findViewById<Button>(R.id.messageDateActionBtn)

                    // An empty message selection gets the placeholder background, any selection
                    // gets the regular one.
                    val btnBg = if (fragment.getViewModelFor().messageDateSelectUserList
                            .isEmpty()
                    ) {
                        R.drawable.id_chat_fake_date_btn_bg
                    } else {
                        R.drawable.id_chat_date_btn_bg
                    }
                    actionBtn.setBackgroundResource(btnBg)

                    val status = fragment.getViewModelFor()
                        .appointmentState.value
                    // Same rule as the voice branch: a null state shows nothing.
                    if (status?.messageDateAvailable() == false) {
                        ToastUtil.showToast("正在匹配中")
                    }
                }
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
