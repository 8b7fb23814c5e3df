/*
 * Dialog button handler that opens the user verification screen through its builder, only when the
 * fragment is attached to a FragmentActivity; otherwise nothing happens.
 */
package com.galleza.shayla

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.user.verify.UserVerifyActivity

internal class VerifyDialogClickListener(
    private val fragment: DateUtilFragment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val act = fragment.activity
        if (act != null && act is FragmentActivity) {
            UserVerifyActivity.Builder(act).build()
        }
    }
}
