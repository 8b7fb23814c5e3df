/*
 * Opens the chat screen for the fragment's user on a tap. When the view model holds a
 * MiddleGroundParam, it then reports the chat click to BehaviorTracker on the IO dispatcher.
 * Navigation runs on the main thread inside the coroutine bound to the view, and tracking starts
 * only after the activity start call.
 */
package com.galleza.shayla

import kotlinx.coroutines.launch

public class ChatClickListener(
    private val fragment: com.galleza.shayla.UserInfoFragment
) : android.view.View.OnClickListener {
	public override fun onClick(v: android.view.View): kotlin.Unit {
		if (app.base.android.ui.click.guard.ClickGuard.isFastClick(v)) {
			return
		}

		app.media.ViewJobBinder.bind(kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
			val context: android.content.Context = fragment.requireContext()
			val userId: kotlin.Int = fragment.viewModel.getUserId()
			IMMessageListActivity.Starter(from = context, userId = userId).start()
			val param: com.galleza.shayla.MiddleGroundParam? = fragment.viewModel.getParam()
			if (param != null) {
				// Tracking runs as its own GlobalScope job and is not passed to ViewJobBinder. Any
				// exception from clickChat is caught here, so it cannot reach the chat launch.
				kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.IO) {
					var result: Any? = null
					try {
						app.behavior.BehaviorTracker.clickChat(param.getSceneId(), param.getItemId(), param.getPosition(), param.getBehaviorValue(), param.getToken(), param.getExpr())
						result = kotlin.Unit
					} catch (e: java.lang.Exception) {
					}
					kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
						// the tracking result needs no handling on the main thread
					}
				}
			}
		}, view = v)
	}
}
