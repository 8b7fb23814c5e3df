/*
 * Runs the screen where a user enters a six-character invite code, or sees the code they already
 * entered. On start it asks the view model for any existing code. It then reacts to three streams:
 * the existing-code state, the result of a submission, and request errors. setWrittenState
 * switches the layout between the entry form and the read-only written view. LiveData hands its
 * latest value to a newly registered observer, so an answer stored before initViews registers is
 * still delivered.
 */
package com.galleza.shayla

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.dialog.AwardByInviteCodeDialog
import com.galleza.shayla.track.InviteCodeDoneClick
import com.galleza.shayla.track.TaskClickTrack
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.onTouch
import com.galleza.shayla.viewmodel.InviteCodeViewModel
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.network.H5Url
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

import app.util.ResourceUtil

import kotlinx.android.synthetic.main.activity_invite_code.*

class InviteCodeActivity : BaseMVVMActivity<InviteCodeViewModel>() {

    override fun getLayoutResId(): Int = 2131492920

    override fun initObserver() {
        // Only asks for the existing invite code here; the answer arrives through
        // getInviteCodeAlreadyViewModel, which initViews observes.
        viewModel.getInviteCodeInfo()
    }

    override fun initUI() {
        // Done starts off and disabled, so an empty field can't be submitted; only the TextWatcher
        // below turns it on.
        tv_done.isSelected = false
        tv_done.isEnabled = false
        invite_code_titleBar.setLeftClick {
            finish()
        }
        tv_done.onClick {
            // Sends the raw field text; the answer is handled by the observers registered in
            // initViews.
            viewModel.sendInviteCode(invite_code_edit.text.toString())
            InviteCodeDoneClick().send()
        }
        invite_code_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // the code can only be submitted once it has six characters
                tv_done.isSelected = s.toString().length == 6
                // Only the length is checked, not which characters are used: "abc12" (5) leaves
                // Done disabled, "abc123" (6) enables it, and deleting one character disables it
                // again.
                tv_done.isEnabled = s.toString().length == 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        try {
            // pressing dims the background, releasing opens the task page
            iv_tips_bg.onTouch {
                // Builds the task page address by adding "invitecode" to the task base URL; the
                // tv_bg_tips handler below opens the same page and sends the same tracking event.
                val param = WebKitParam(H5Url.URL_TASK.url + "invitecode", true)
                param.canLongClick = false
                InKeWebActivity.openLinkNoLimit(this@InviteCodeActivity, param)
                TaskClickTrack("invitecode").send()
            }
        } catch (e: Exception) {
        }
        tv_bg_tips.onClick {
            val param = WebKitParam(H5Url.URL_TASK.url + "invitecode", true)
            param.canLongClick = false
            InKeWebActivity.openLinkNoLimit(this@InviteCodeActivity, param)
            TaskClickTrack("invitecode").send()
        }
    }

    override fun initViews() {
        with(viewModel) {
            inviteResultViewModel.observe(this@InviteCodeActivity, Observer {
                // A result without an award leaves the entry form unchanged, so the user can edit
                // and resend.
                if (it.getAward) {
                    AwardByInviteCodeDialog(this@InviteCodeActivity, it).show()
                    setWrittenState(true)
                    // setWrittenState has just hidden the edit field, but its text is still there
                    // and becomes the shown code.
                    tv_written_code.text = invite_code_edit.text.toString()
                }
            })
            getInviteCodeAlreadyViewModel.observe(this@InviteCodeActivity, Observer {
                // Called for both values, so a false answer keeps or restores the entry form.
                setWrittenState(it.isWritten)
                if (it.isWritten) tv_written_code.text = it.inviteCode
            })
            errorReqModel.observe(this@InviteCodeActivity, Observer { isError ->
                if (isError) invite_code_edit.setText("")
            })
        }
    }

    override fun createViewModel(): InviteCodeViewModel = ViewModelProvider(this).get(InviteCodeViewModel::class.java)

    // Each branch shows one group (the tip and code text, or the edit field and Done) and hides
    // the other, so exactly one group is visible, and each branch sets its own tv_tips string.
    fun setWrittenState(isWritten: Boolean) {
        if (isWritten) {
            tv_already_tips.visibility = View.VISIBLE
            tv_written_code.visibility = View.VISIBLE
            invite_code_edit.visibility = View.GONE
            tv_done.visibility = View.GONE
            tv_tips.text = ResourceUtil.getString(2131820605)
        } else {
            tv_already_tips.visibility = View.GONE
            tv_written_code.visibility = View.GONE
            invite_code_edit.visibility = View.VISIBLE
            tv_done.visibility = View.VISIBLE
            tv_tips.text = ResourceUtil.getString(2131821000)
        }
    }

}
