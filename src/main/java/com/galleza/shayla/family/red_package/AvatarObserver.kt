/*
 * Shows the current user's portrait in the red package dialog's avatar view each time a new user
 * model arrives.
 */
package com.galleza.shayla.family.red_package

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.galleza.shayla.R
import com.galleza.shayla.repository.user.UserModelWrapper
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class AvatarObserver(private val layout: FrameLayout) : Observer<UserModelWrapper> {
    override fun onChanged(t: UserModelWrapper?) {
        // A null wrapper or a null user leaves the image that is already shown unchanged.
        t?.let {
            it.user?.let { user ->
                layout.findViewById<SafetySimpleDraweeView>(R.id.redPackageCreateAvatar).setImageURI(user.portrait)
            }
        }
    }
}
