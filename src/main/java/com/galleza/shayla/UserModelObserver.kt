/*
 * Fills the user info page header from each user model update. The title shows the nick from the
 * view model's userInfo with special characters trimmed, and the avatar is set from the entity's
 * portrait and gender. Each update also installs a new avatar click listener that opens a photo
 * viewer on that portrait, replacing the earlier listener so the viewer always shows the latest
 * entity. A null update is only logged, and a detached fragment ignores updates.
 */
package com.galleza.shayla

import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.UserPageAvatarView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.crash.ImageItem
import app.media.bindJob
import ext.app.core.view.enableClickAnim
import app.log.Logger
import ext.base.common.ui.widget.click.isClickGuardEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserModelObserver(private val fragment: UserInfoFragment) : Observer<UserModelEntity> {

    override fun onChanged(userEntity: UserModelEntity?) {
        if (fragment.isDetached) return

        if (userEntity == null) {
            Logger.f(formatLog("UserInfoFragment: userModel is null"))
        } else {
            // The title comes from userInfo, not from the entity passed in; if userInfo has no
            // value, an empty nick is trimmed instead.
            fragment.requireView().findViewById<TextView>(R.id.barTitle).text =
                fragment.viewModel.userInfo.value?.nick.orEmpty().trimSpecialChars()
            val avatar = fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar)
            avatar.setAvatar(userEntity.portrait, userEntity.gender)

            fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar)
                .apply {
                    enableClickAnim()
                    setOnClickListener {
                        if (it.isClickGuardEnable()) return@setOnClickListener

                        // The fragment's context is read only when the click happens, not when the
                        // listener is set.
                        GlobalScope.launch(Dispatchers.Main) {
                            val context = fragment.requireContext()
                            val photoView = UserPageAvatarView(context)
                            val request = ImageItem().apply {
                                setUrl(userEntity.portrait)
                                // The viewer item id is the entity id as text, so 42 becomes "42".
                                setId(userEntity.id.toString())
                            }

                            IKPhotoPresent().apply {
                                attachView(fragment.context, photoView)
                                setSavePhotoValid(true)
                                setPhotos(listOf(request))
                            }.start()
                        }.bindJob(it)
                    }
                }
        }
    }
}
