/*
 * Handles a dialog confirmation by sending a dissolve request for the activity's family id through
 * ChatGroupApi, with the result going to the success and failure callbacks.
 */
package com.galleza.shayla.family.details

import android.content.DialogInterface

import com.galleza.shayla.util.reqWithScope

import app.family.chatgroup.ChatGroupApi

class DissolveFamilyListener(
        private val activity : FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.reqWithScope(
                ChatGroupApi::class.java,
                { dissolveFamilyRequest(it, activity.getFamilyId()) },
                DissolveSuccessCallback(activity),
                DissolveFailureCallback
        )
        // The dialog closes as soon as the request starts, without waiting for its result.
        dialog?.dismiss()
    }
}
