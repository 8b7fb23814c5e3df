/*
 * Shows two rows of short text messages that drift sideways, filling the rows from a list of
 * strings given to setBarrages. setBarrages copies the list and cancels any pending bind.
 * bindBarrages then hands each BarrageRow its share of the messages, one row per second. Each row
 * swaps in a fresh BarrageAdapter and starts its own timer that scrolls it until the last item is
 * fully shown. Detaching from the window cancels the pending bind and every row's scroll.
 */
package com.galleza.shayla.link.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.tagged
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.network.http.DefaultSubscriber
import base.screen.ScreenUtil
import app.log.Logger
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class VideoDateDetailBarrageView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Rows are added top to bottom in init, so a row's position here decides which messages it
     * gets in bindBarrages.
     */
    private val rows = arrayListOf<BarrageRow>()
    private var barrages = arrayListOf<String>()
    private val composite by lazy { CompositeSubscription() }

    init {
        orientation = LinearLayout.VERTICAL
        // Builds two rows, each with a 15dp spacer above it.
        repeat(2) {
            addView(Space(context).apply {
                layoutParams = LinearLayout.LayoutParams(-1, 15.dpToPx())
            })
            val recyclerView = createRecyclerView()
            rows += BarrageRow(recyclerView)
            addView(recyclerView, LinearLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * Touch events are ignored, so the user cannot drag a row and only the timer in startScroll
     * moves it.
     */
    private class BarrageRecyclerView(context: Context) : RecyclerView(context) {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean = false
    }

    private fun createRecyclerView() = BarrageRecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
        it.adapter = BarrageAdapter()
    }


    /**
     * Does nothing for an empty list. Zipping the two rows with a one-second interval delivers row
     * 0 at once and row 1 a second later, then ends. Row 0 takes the even positions and row 1 the
     * odd ones, so ["a","b","c"] gives row 0 ["a","c"] and row 1 ["b"].
     */
    private fun bindBarrages() {
        if (barrages.isEmpty()) return
        val subscription = Observable.zip(Observable.from(rows), Observable.interval(0, 1, TimeUnit.SECONDS),
                Func2<BarrageRow, Long, Pair<BarrageRow, List<String>>> { barRow, _ ->
                    val index = rows.indexOf(barRow)
                    // each row takes every other barrage, by position
                    barrages.withIndex().filter { it.index % 2 == index }.map { it.value }.let {
                        Pair(barRow, it)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(BarrageBinder)
                .subscribe(object : DefaultSubscriber<Pair<BarrageRow, List<String>>>("barrage view error") {
                })
        composite.add(subscription)
    }

    /**
     * Stops both the pending bind and each row's scroll timer so nothing scrolls a detached view.
     */
    override fun onDetachedFromWindow() {
        if (composite.hasSubscriptions())
            composite.clear()
        rows.forEach { it.stopScroll() }
        super.onDetachedFromWindow()
    }

    fun setBarrages(barrages: List<String>) {
        Logger.log("VideoDateEvaluate setBarrage barrages: $barrages".tagged())

        // Copies into this view's own list, so later changes to the caller's list do not reach it.
        this.barrages.clear()
        this.barrages.addAll(barrages)

        // Cancels a bind still waiting for its second row before starting a new one.
        if (composite.hasSubscriptions())
            composite.clear()

        bindBarrages()
    }

    private class BarrageRow(val recyclerView: RecyclerView) {
        private var scrollSubscription: Subscription? = null

        fun stopScroll() {
            scrollSubscription?.unsubscribe()
        }

        /**
         * A fresh adapter also resets the row to its start. The list is copied because
         * setBarrageData adds items to the list it receives.
         */
        fun showBarrages(barrageList: List<String>) {
            recyclerView.adapter = BarrageAdapter().apply {
                setBarrageData(ArrayList(barrageList))
            }
            startScroll()
        }

        /**
         * Ticks every 16ms. The step is the screen width divided by 540 and is at least 1px, so a
         * 1080px screen scrolls 2px per tick.
         */
        private fun startScroll() {
            stopScroll()
            // Kept in a local so the tick callback can cancel its own timer. The ticks arrive
            // later on the main thread, after the assignment below.
            var subscription: Subscription? = null
            subscription =
                    Observable.interval(0, 16, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(object : Action1<Long> {
                                val scrollStep = (ScreenUtil.getScreenWidth(recyclerView.context) / 540).coerceAtLeast(1)
                                override fun call(l: Long?) {
                                    recyclerView.scrollBy(scrollStep, 0)
                                    val manager = recyclerView.layoutManager as? LinearLayoutManager
                                    // Stops once the last item, the trailing empty padding, is
                                    // fully visible.
                                    if (manager != null && manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) {
                                        Logger.log("VideoDateEvaluate barrage scroll end".tagged())
                                        subscription?.unsubscribe()
                                    }
                                }
                            }).subscribe(object : DefaultSubscriber<Long>("barrage error.") {})
            scrollSubscription = subscription
        }
    }

    private object BarrageBinder : Action1<Pair<BarrageRow, List<String>>> {
        override fun call(pair: Pair<BarrageRow, List<String>>) {
            pair.first.showBarrages(pair.second)
        }
    }

    private class BarrageAdapter : RecyclerView.Adapter<BarrageViewHolder>() {
        private var barrageData = arrayListOf<String>()

        override fun onBindViewHolder(holder: BarrageViewHolder, position: Int) {
            holder.bind(barrageData[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarrageViewHolder {
            return when (viewType) {
                0 -> {
                    // text barrage item layout
                    val view = LayoutInflater.from(parent.context).inflate(2131493283, parent, false)
                    TextBarrageViewHolder(view)
                }

                else -> {
                    // The width fills the row, so the leading padding pushes the first message
                    // past the right edge and the row then scrolls it into view.
                    EmptyViewHolder(View(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(-1, 32.dpToPx())
                    })
                }
            }

        }

        // first and last items are empty padding
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                // Position 0 and the last position are the padding items. With two messages there
                // are four items, and positions 0 and 3 are empty.
                0, barrageData.lastIndex -> 1

                else -> 0
            }
        }

        override fun getItemCount(): Int = barrageData.size

        /**
         * Adds an empty string at both ends of the given list to make room for the padding items.
         */
        fun setBarrageData(data: ArrayList<String>) {
            data.add(0, "")
            data.add("")
            barrageData = data
            notifyDataSetChanged()
        }
    }

    private abstract class BarrageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(msg: String)
    }

    private class TextBarrageViewHolder(itemView: View) : BarrageViewHolder(itemView) {
        private val textView = itemView.findViewById<TextView>(R.id.barrageView)
        override fun bind(msg: String) {
            textView.text = msg
        }
    }

    private class EmptyViewHolder(itemView: View) : BarrageViewHolder(itemView) {
        override fun bind(msg: String) {
        }
    }
}
