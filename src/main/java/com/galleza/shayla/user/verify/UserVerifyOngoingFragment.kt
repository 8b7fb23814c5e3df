/*
 * Shows a fixed review-in-progress page. It inflates its layout and wires the title bar's left
 * button to finish the host activity. It then fills the title and hint with fixed Chinese text
 * saying that the verification photo was submitted and that the result will come as a message.
 */
package com.galleza.shayla.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_user_verify_ongoing.*

class UserVerifyOngoingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_verify_ongoing, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        titleBar.setLeftClick {
            // activity is null once the fragment is detached, so the click then does nothing.
            activity?.finish()
        }
        ongoingTitle.text = "认证审核中"
        ongoingHint.text = "认证照片已提交，审核结果将通过消息通知你"
    }
}
