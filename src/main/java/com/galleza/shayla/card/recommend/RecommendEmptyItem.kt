/*
 * Provides a card item whose view holds one text that works as a refresh button. Its touch
 * listener dims the text to half opacity on press, cancels the press if the finger leaves the
 * text's bounds, and on release restores full opacity and calls the onRefresh callback passed to
 * the constructor. The aborted flag is the only state shared between the events of one gesture.
 */
package com.galleza.shayla.card.recommend

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bindToView
import app.media.prepareForTouch
import app.base.android.ui.click.guard.ClickGuard

class RecommendEmptyItem(context: Context, val onRefresh: () -> Unit) : BaseCardItem(context) {
    class ViewHolder {
        var textView: TextView? = null
    }

    init {
        swipeDirection = 0
        dismissDirection = 0
    }

    override fun getView(convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so each call inflates a fresh layout without attaching it to
        // parent.
        val retView = View.inflate(mContext, R.layout.item_card_recommend_empty, null)
        val holder = ViewHolder()
        holder.textView = retView.findViewById(R.id.tv_empty_refresh)

        holder.textView?.also { textView ->
            try {
                prepareForTouch(textView)
                // Dim the text while pressed and trigger a refresh on release.
                textView.setOnTouchListener(object : View.OnTouchListener {
                    private var aborted = false

                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            // When ClickGuard.isFastClick reports true, the press is declined here
                            // and aborted keeps its previous value.
                            MotionEvent.ACTION_DOWN -> if (ClickGuard.isFastClick(v)) {
                                return false
                            } else {
                                aborted = false
                                bindToView(GlobalScope.launch(Dispatchers.Main) { textView.alpha = 0.5f }, v)
                            }
                            // For a 200-pixel-wide view, x = -3 or x = 205 marks the press
                            // aborted. It stays aborted until the next accepted ACTION_DOWN resets
                            // it, so the later ACTION_UP does nothing.
                            MotionEvent.ACTION_MOVE -> if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                                aborted = true
                                textView.alpha = 1.0f
                                return false
                            }
                            // The refresh runs in a coroutine on the main dispatcher, so onRefresh
                            // is called after this touch callback has returned.
                            MotionEvent.ACTION_UP -> if (!aborted) bindToView(GlobalScope.launch(Dispatchers.Main) { textView.alpha = 1.0f; onRefresh() }, v)
                            MotionEvent.ACTION_CANCEL -> {
                                textView.alpha = 1.0f
                                return false
                            }
                            else -> {}
                        }
                        // Every branch that does not return early consumes the event.
                        return true
                    }
                })
            } catch (e: Exception) {}
        }


        retView.tag = holder
        return retView
    }
}
