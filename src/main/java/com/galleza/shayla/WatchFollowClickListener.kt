/*
 * Toggles following the fragment's user on a tap. The selected state of the userInfoFollow view
 * picks unfollowUser or followUser from SocialRepository. When a MiddleGroundParam exists, the
 * matching unsubscribe or subscribe event goes to BehaviorTracker on the IO dispatcher. The
 * repository call returns a result that is observed through FollowObserver, which receives a
 * cancelable loading dialog and this listener. All of this runs in a main-thread coroutine bound
 * to the clicked view.
 */
package com.galleza.shayla

import kotlinx.coroutines.launch

public class WatchFollowClickListener(
    private val fragment: com.galleza.shayla.UserInfoFragment
) : android.view.View.OnClickListener {
    public override fun onClick(v: android.view.View): kotlin.Unit {
        if (app.base.android.ui.click.guard.ClickGuard.isFastClick(v)) {
            return
        }

        app.media.ViewJobBinder.bind(kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
            val builder: com.galleza.common.ui.dialog.IkLoadingDialog.Builder = com.galleza.common.ui.dialog.IkLoadingDialog.Builder(fragment.requireActivity())
            builder.setCancelable(true)

            // The dialog is built but not shown in this method; it is handed to FollowObserver
            // below.
            val loadingDialog: com.galleza.common.ui.dialog.IkLoadingDialog = builder.build()

            // A selected follow button means the user is already followed, so the click unfollows
            val result = if (fragment.requireView().findViewById<android.widget.LinearLayout>(R.id.userInfoFollow).isSelected) {
                app.user.remote.SocialRepository.unfollowUser(userId = fragment.viewModel.getUserId())
            } else {
                app.user.remote.SocialRepository.followUser(userId = fragment.viewModel.getUserId())
            }

            val param: com.galleza.shayla.MiddleGroundParam? = fragment.viewModel.getParam()
            if (param != null) {
                // Selection is read again for tracking. A selected view logs unsubscribe and an
                // unselected one logs subscribe, mirroring the request choice above.
                val isFollow: Boolean = fragment.requireView().findViewById<android.widget.LinearLayout>(R.id.userInfoFollow).isSelected
                if (isFollow) {
                    // Each tracking call is a separate GlobalScope job. Any exception it throws is
                    // caught, so it does not end the follow handling.
                    kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.IO) {
                        var result: Any? = null
                        try {
                            app.behavior.BehaviorTracker.unsubscribe(param.getSceneId(), param.getItemId(), param.getPosition(), param.getBehaviorValue(), param.getToken(), param.getExpr())
                            result = kotlin.Unit
                        } catch (e: java.lang.Exception) {
                        }
                        kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
                            // the tracking result needs no handling on the main thread
                        }
                    }
                } else {
                    kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.IO) {
                        var result: Any? = null
                        try {
                            app.behavior.BehaviorTracker.subscribe(param.getSceneId(), param.getItemId(), param.getPosition(), param.getBehaviorValue(), param.getToken(), param.getExpr())
                            result = kotlin.Unit
                        } catch (e: java.lang.Exception) {
                        }
                        kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
                            // the tracking result needs no handling on the main thread
                        }
                    }
                }
            }
            // The observer is registered with the fragment's view lifecycle owner rather than the
            // fragment itself, and it gets the loading dialog and this listener.
            result.observe(fragment.getViewLifecycleOwner(), com.galleza.shayla.FollowObserver(
                loadingDialog = loadingDialog,
                followClickListener = this@WatchFollowClickListener
            ))
        }, view = v)
    }
}
