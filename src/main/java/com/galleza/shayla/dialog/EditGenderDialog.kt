/*
 * Shows a full-height bottom sheet for choosing between two gender values, 0 for female and 1 for
 * male, starting from the value passed in. Both image buttons call selectMale or selectFemale,
 * which swap both icons and record the choice in selectedGender. The title bar's right action is
 * then flagged when that choice differs from the starting value. Saving goes through a
 * confirmation dialog: confirming logs a tracking event with 1, hands selectedGender to the
 * callback and closes this sheet, while cancelling only logs the event with 0.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.widget.ImageView
import com.galleza.shayla.R
import com.galleza.shayla.track.EditCheckPopupClick
import com.galleza.shayla.util.onClick
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import sdk.base.core.context.GlobalContext
import lib.common.core.utils.ui.screen.ScreenUtils

class EditGenderDialog(
    context: Context,
    val lastGender: Int,
    private val mOnSelectGender: (Int) -> Unit,
) : IkBottomSheetMatchHeightDialog(context) {

    /**
     * Starts as lastGender, but initView overwrites it at once with 0 or 1; for example a
     * lastGender of 2 falls to the else branch and becomes 1.
     */
    var selectedGender = lastGender
        private set

    init {
        setContentView(R.layout.dialog_nick_edit_gender)
        // Runs after setContentView so that contentView exists; stretching it to the screen height
        // makes the sheet open at full height.
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        initView()
    }

    private fun initView() {
        findViewById<CommonTitleBar>(R.id.nick_edit_title).setLeftClick {
            dismiss()
        }
        findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightClick {
            WarningTipsDialog(
                it.context,
                GlobalContext.getString(
                    R.string.im_warning_tips_save_gender,
                    GlobalContext.getString(R.string.gender)
                ),
                {
                    //确认保存
                    EditCheckPopupClick(
                        1,
                        "gender"
                    ).send()

                    mOnSelectGender(selectedGender)
                    // Inside this lambda, this is the edit dialog, not the confirmation dialog, so
                    // confirming closes the whole editor.
                    this.dismiss()
                },
                {
                    //取消保存
                    EditCheckPopupClick(
                        0,
                        "gender"
                    ).send()
                },
                true
            ).show()
        }

        //gender  0 女  1 男
        if (lastGender == 0) {
            selectFemale()
        } else {
            selectMale()
        }

        findViewById<ImageView>(R.id.boy_select).onClick {
            selectMale()
            findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
                selectedGender != lastGender
            )
        }

        findViewById<ImageView>(R.id.girl_select).onClick {
            selectFemale()
            findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
                selectedGender != lastGender
            )
        }

    }

    fun selectMale() {
        findViewById<ImageView>(R.id.boy_select).setImageResource(R.drawable.icon_gp_popup_modify_male_select)
        findViewById<ImageView>(R.id.girl_select).setImageResource(R.drawable.icon_gp_popup_modify_female_unselect)
        selectedGender = 1
    }

    fun selectFemale() {
        findViewById<ImageView>(R.id.boy_select).setImageResource(R.drawable.icon_gp_popup_modify_male_unselect)
        findViewById<ImageView>(R.id.girl_select).setImageResource(R.drawable.icon_gp_popup_modify_female_select)
        selectedGender = 0
    }
}
