/*
 * Builds a fixed-width dropdown of up to three actions for one user and reports which item was
 * tapped through clickEvent. The constructor inflates the layout, wires each item to call
 * clickEvent with its index on the main thread and then dismiss the popup, and asks FriendService
 * for the relation status of userId. That response decides whether the second and third items and
 * both dividers are shown, while the first item is never toggled.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.cynorex.network.RetrofitManager
import app.api.FriendService
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * clickEvent receives 0 for report_button, 1 for remove_friend_button and 2 for
 * remove_loved_button; userId is read only once, during construction, so reassigning it later does
 * not send a new status request.
 */
class UserMorePopup(
    context: Context,
    val clickEvent: (Int) -> Unit,
    var userId: Int
) : PopupWindow(context) {
    private var popupView: View? = null

    private var firstItem: TextView? = null
    private var secondItem: TextView? = null
    private var thirdItem: TextView? = null
    private var firstDivider: View? = null
    private var secondDivider: View? = null

    init {
        // The content view must be set before initView, because initView looks up every item
        // through contentView.
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_popup_more_user, null))
        setTouchable(true)
        setOutsideTouchable(true)
        setFocusable(true)
        initView()
        // The drawable wraps no bitmap, so the popup gets a background object that draws nothing.
        setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        width = dpToPx(134)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun initView() {
        popupView = contentView
        firstItem = popupView!!.findViewById(R.id.report_button)
        secondItem = popupView!!.findViewById(R.id.remove_friend_button)
        thirdItem = popupView!!.findViewById(R.id.remove_loved_button)
        firstDivider = popupView!!.findViewById(R.id.report_button_divider)
        secondDivider = popupView!!.findViewById(R.id.remove_friend_button_divider)

        firstItem?.apply {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // clickEvent runs before dismiss, so the caller handles the choice while the popup
                // is still showing.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    clickEvent(0)
                    dismiss()
                }
                ViewJobBinder.bindJob(job, view)
            }
        }
        secondItem?.apply {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    clickEvent(1)
                    dismiss()
                }
                ViewJobBinder.bindJob(job, view)
            }
        }
        thirdItem?.apply {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    clickEvent(2)
                    dismiss()
                }
                ViewJobBinder.bindJob(job, view)
            }
        }

        // The friend-only items are shown only when the user is a friend
        RetrofitManager.request(
            FriendService::class.java,
            { getRelationStatus(userId) },
            {
                // A null data field leaves every item with the visibility from the layout.
                it.data?.run {
                    if (isFriend() == 1) {
                        setItemsVisibility(View.VISIBLE)
                    } else {
                        setItemsVisibility(View.GONE)
                    }
                }
            },
            {
                // On a failed request the popup falls back to the first item only.
                setItemsVisibility(View.GONE)
            })
    }

    private fun setItemsVisibility(visibility: Int) {
        secondItem?.visibility = visibility
        thirdItem?.visibility = visibility
        firstDivider?.visibility = visibility
        secondDivider?.visibility = visibility
    }
}
