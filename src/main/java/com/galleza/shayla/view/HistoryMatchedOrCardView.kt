/*
 * Builds a two-tab header that switches between two MatchedView lists, matched_list_view and
 * matched_card_list_view, each paired with its own title background. Each title TextView gets a
 * touch listener that dims it on press and restores it on release. A release inside the title
 * shows that tab's list and background, hides the other pair, swaps the two title colours and
 * sends a MatchedTabShow event. A press that drifts outside the title or is cancelled only
 * restores the alpha, so the tab does not switch.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.track.MatchedTabShow
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * MatchOrCard历史记录View
 */
class HistoryMatchedOrCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates the layout into this view first, since initView looks up its children by id and
        // would find none before this.
        View.inflate(context, R.layout.view_history_matched_orcard, this)
        initView()
    }

    private fun initView() {
        val titleMatchedTv = findViewById<TextView>(R.id.title_matched)
        try {
            ViewJobBinder.prepare(titleMatchedTv)
            // Set when the finger leaves the title during the current gesture, reset on each new
            // press and read on release to suppress the switch. Only this listener captures it, so
            // the second title keeps its own flag.
            var pressLeft = false
            titleMatchedTv.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A press the guard rejects returns false, so this listener does not claim the
                    // gesture.
                    if (ClickGuard.isFastClick(v)) {
                        return@setOnTouchListener false
                    }
                    pressLeft = false
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        titleMatchedTv.alpha = 0.5f
                    }
                    ViewJobBinder.bindJob(job, v)
                }
                MotionEvent.ACTION_UP -> {
                    if (pressLeft) return@setOnTouchListener false
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        titleMatchedTv.alpha = 1f
                        findViewById<View>(R.id.iv_title_bg).visibility = VISIBLE
                        findViewById<MatchedView>(R.id.matched_list_view).visibility = VISIBLE
                        findViewById<View>(R.id.iv_title_bg_card).visibility = GONE
                        findViewById<MatchedView>(R.id.matched_card_list_view).visibility = GONE
                        // The selected title is drawn #222222 and the other #BBBBBB; the card
                        // handler below uses the mirrored assignment.
                        findViewById<TextView>(R.id.title_matched).setTextColor(Color.parseColor("#222222"))
                        findViewById<TextView>(R.id.title_matched_card).setTextColor(Color.parseColor("#BBBBBB"))
                        MatchedTabShow("tab_video").send()
                    }
                    ViewJobBinder.bindJob(job, v)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Bounds are in the view's own coordinates: for a 200 px wide title, x = -5 or
                    // x = 205 counts as leaving, while x from 0 to 200 inclusive stays inside.
                    if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                        pressLeft = true
                        titleMatchedTv.alpha = 1f
                        return@setOnTouchListener false
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    titleMatchedTv.alpha = 1f
                    return@setOnTouchListener false
                }
            }
            // Returning true for handled events keeps the later MOVE and UP events of the gesture
            // coming to this listener.
            return@setOnTouchListener true
        }
        } catch (e: Exception) {}

        val titleMatchedTvCard = findViewById<TextView>(R.id.title_matched_card)
        try {
            ViewJobBinder.prepare(titleMatchedTvCard)
            var pressLeft = false
            // Same gesture handling as the first title, with the visibility and colour changes
            // reversed and tab_matchcard sent as the event name.
            titleMatchedTvCard.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (ClickGuard.isFastClick(v)) {
                        return@setOnTouchListener false
                    }
                    pressLeft = false
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        titleMatchedTvCard.alpha = 0.5f
                    }
                    ViewJobBinder.bindJob(job, v)
                }
                MotionEvent.ACTION_UP -> {
                    if (pressLeft) return@setOnTouchListener false
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        titleMatchedTvCard.alpha = 1f
                        findViewById<View>(R.id.iv_title_bg).visibility = GONE
                        findViewById<MatchedView>(R.id.matched_list_view).visibility = GONE
                        findViewById<View>(R.id.iv_title_bg_card).visibility = VISIBLE
                        findViewById<MatchedView>(R.id.matched_card_list_view).visibility = VISIBLE
                        findViewById<TextView>(R.id.title_matched).setTextColor(Color.parseColor("#BBBBBB"))
                        findViewById<TextView>(R.id.title_matched_card).setTextColor(Color.parseColor("#222222"))
                        MatchedTabShow("tab_matchcard").send()
                    }
                    ViewJobBinder.bindJob(job, v)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                        pressLeft = true
                        titleMatchedTvCard.alpha = 1f
                        return@setOnTouchListener false
                    }
                }

                // A cancel restores the alpha without switching, just as a drift outside the title
                // does.
                MotionEvent.ACTION_CANCEL -> {
                    titleMatchedTvCard.alpha = 1f
                    return@setOnTouchListener false
                }
            }
            return@setOnTouchListener true
        }
        } catch (e: Exception) {}

    }
}
