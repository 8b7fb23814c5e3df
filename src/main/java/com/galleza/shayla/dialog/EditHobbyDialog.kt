/*
 * Lets the user pick up to five hobbies from a server-provided list, starting from the hobbies
 * passed in. initView seeds selectedHobbies with those hobbies, wires the title bar and spacing,
 * and then requests the full list. When the list arrives, showHobbies rebuilds the flow layout
 * with one selectable label per hobby and pre-selects each label whose code is already chosen.
 * Label taps add or remove hobbies within the limit, and the right title action passes
 * selectedHobbies to clickEvent and closes the sheet.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.bean.HobbyBean
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.ingkee.common.widget.view.FlowLayout
import app.api.UserProfileApi
import modules.app.profile.model.HobbyListModel
import modules.base.common.text.filter.MaxLengthFilter
import sdk.base.core.context.GlobalContext
import lib.common.core.utils.ui.screen.ScreenUtils
import app.toast.ToastUtil

class EditHobbyDialog(
    context: Context,
    private val hobbyData: MutableList<HobbyBean>,
    val clickEvent: (MutableList<HobbyBean>) -> Unit,
) : IkBottomSheetMatchHeightDialog(context) {

    val selectedHobbies = mutableListOf<HobbyBean>()

    init {
        setContentView(R.layout.dialog_nick_edit_hobby)
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        initView()
    }

    private fun createHobbyView(hobby: HobbyBean) =
        TextView(context).apply {
            text = hobby.name
            setBackgroundResource(R.drawable.bg_nick_edit_hobbies_selector)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.parseColor("#222222"))
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            filters = arrayOf<InputFilter>(MaxLengthFilter(8))
            setPadding(dpToPx(17).toInt(), dpToPx(0).toInt(), dpToPx(17).toInt(), dpToPx(0).toInt())
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(30).toInt()
            )
            this.tag = hobby
            setOnClickListener {
                // The limit applies only when selecting a new hobby, so deselecting always works.
                // For example, with 5 chosen, tapping an unselected label shows the toast and
                // returns with nothing changed, while tapping a selected one drops the count to 4.
                if (!it.isSelected && selectedHobbies.size >= 5) {
                    //最多5个
                    ToastUtil.show(GlobalContext.getString(R.string.im_hobby_warning_max_5))
                    return@setOnClickListener
                }
                it.isSelected = !it.isSelected
                if (it.isSelected) {
                    selectedHobbies.add(hobby)
                } else {
                    selectedHobbies.remove(hobby)
                }
                // Set after every accepted toggle, even if the selection ends up back where it
                // started.
                this@EditHobbyDialog.findViewById<CommonTitleBar>(R.id.nick_hobby_title).setRightSelect(true)
            }
        }

    private fun initView() {
        // Seeded before the network call returns, so that showHobbies can mark the initial hobbies
        // as selected.
        selectedHobbies.addAll(hobbyData)
        findViewById<CommonTitleBar>(R.id.nick_hobby_title).setLeftClick {
            dismiss()
        }
        findViewById<CommonTitleBar>(R.id.nick_hobby_title).setRightClick {
            // Passes the dialog's own mutable list rather than a copy.
            clickEvent(selectedHobbies)
            dismiss()
        }

        findViewById<FlowLayout>(R.id.hobby_container).apply {
            horizontalSpacing = dpToPxFloat(12f)
            verticalSpacing = dpToPxFloat(15f)
        }
        loadHobbyData()
    }

    private fun showHobbies(hobbyList: List<HobbyBean>) {
        // Clearing first means each call replaces the labels instead of appending a second set.
        findViewById<FlowLayout>(R.id.hobby_container).removeAllViews()
        hobbyList.forEach { hobby ->
            val item = createHobbyView(hobby)
            // Matching is by code, so an initial hobby counts as selected when any server hobby
            // has the same code.
            selectedHobbies.forEach {
                if (hobby.code == it.code) {
                    item.isSelected = true
                }
            }
            findViewById<FlowLayout>(R.id.hobby_container).addView(item)
        }
    }

    private fun loadHobbyData() {
        RetrofitManager.mJsonApi<UserProfileApi, HobbyListModel>(
            UserProfileApi::class.java,
            block = {
                getAllInts()
            },
            onSuccess = {
                if (it.data?.hobbies != null) {
                    // When the response has no hobby list, nothing is drawn and the container
                    // stays empty.
                    showHobbies(it.data?.hobbies!!)
                }
            },
            onFailure = {
                ToastUtil.show(it.message ?: GlobalContext.getString(R.string.im_alert_connect_fail))
            }
        )
    }
}
