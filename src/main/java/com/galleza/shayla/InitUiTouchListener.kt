/*
 * Turns touches on a view into a press-to-preview gesture. Pressing dims targetView, dragging
 * outside the view's bounds cancels the press, and lifting inside restores the view and opens a
 * profile card dialog for the user being edited. The pressLeft flag carries state across one
 * gesture's events and is cleared on each ACTION_DOWN.
 */
package com.galleza.shayla

import android.view.MotionEvent
import android.view.View
import app.media.ViewJobBinder
import com.galleza.shayla.dialog.UserInfoCardDialog
import com.galleza.shayla.track.EditPreviewClick
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitUiTouchListener(
    private val targetView: View,
    private val activity: UserEditActivity
) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A guarded fast click returns false, so the view's own onTouchEvent handles the
                // event instead.
                if (ClickGuard.isFastClick(v)) {
                    // 防重复快速点击
                    return false
                }
                pressLeft = false
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5F
                }, v)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are relative to the view, so x = 250 on a view 200 wide marks the
                // press as left, which stops the dialog from opening on release.
                if (event.x < 0F || event.x > v.width || event.y < 0F || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1F
                    return false
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1F
                    EditPreviewClick().send()
                    UserInfoCardDialog(
                        activity,
                        user = activity.getEditUser(),
                        needSendGift = true,
                        type = 5
                    ).apply {
                        showHobbies(activity.getHobbies())
                    }.show()
                }, v)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1F
                return false
            }
        }
        // Any other action is consumed without change.
        return true
    }
}
