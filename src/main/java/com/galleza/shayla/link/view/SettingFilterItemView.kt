/*
 * Shows a horizontal list of beauty filters and a 0–100 strength slider, and sends the chosen
 * filter's resource bundle and strength to a VideoManager. bind stores the manager and list,
 * restores the saved filter's strength, and selects it. A tapped thumbnail goes through
 * selectPosition, which resets that filter to its default strength. A slider drag goes through
 * applyBeautyLevel, which writes the new strength into the selected bean. The inner adapter and
 * holders read selectedPosition and the slider's progress to draw the selected badge, and
 * selectedItem reports the current choice.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ViewJobBinder
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFilterBean
import com.galleza.shayla.link.beautyres.BeautyFilterResourceManager
import com.galleza.shayla.link.model.BeautyApiService
import com.galleza.shayla.util.image
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.view_setting_filter_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFilterItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val filterAdapter = FilterAdapter()
    private var videoManager: VideoManager? = null

    /**
     * Falls back to id -1 and value 0f when the list is null or selectedPosition is not a valid
     * index.
     */
    val selectedItem: BeautyApiService.SetFilterConfigParam
        get() {
            val bean = filterAdapter.items?.getOrNull(selectedPosition)
            return BeautyApiService.SetFilterConfigParam(bean?.id ?: -1, bean?.value ?: 0f)
        }

    init {
        View.inflate(context, R.layout.view_setting_filter_content, this)

        horizontalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horizontalRecyclerView.adapter = filterAdapter

        // The slider's 0–100 maps to the bean's 0.0–1.0 value: divided by 100 in applyBeautyLevel
        // and multiplied by 100 in selectPosition.
        levelSeekBar.max = 100
        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Setting progress from code in selectPosition also fires this callback, but with
                // fromUser false, so it does not write back into the bean.
                if (fromUser) {
                    applyBeautyLevel(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * When userConfig matches an item, that item's value is overwritten and its index is selected.
     * If several items match, the last one wins. With no match, index 0 is selected. isFirstSet is
     * true, so the restored value is kept rather than reset to the default.
     */
    fun bind(items: List<BeautyFilterBean>?, userConfig: BeautyFilterBean?, videoManager: VideoManager?) {
        this.videoManager = videoManager
        filterAdapter.items = items
        var defPos = 0
        items?.forEachIndexed { index, item ->
            if (userConfig != null && item.id == userConfig.id) {
                item.value = userConfig.value
                defPos = index
            }
        }
        selectPosition(defPos, true)
    }

    private var selectedPosition = 0

    private fun selectPosition(pos: Int, isFirstSet: Boolean) {
        val list = filterAdapter.items
        // With a null or empty list nothing changes, not even selectedPosition or the manager's
        // state.
        if (list.isNullOrEmpty()) return

        selectedPosition = pos
        // A full refresh lets both the old and the new selected holders redraw their badge.
        filterAdapter.notifyDataSetChanged()

        var value = 0f
        // pos must be a valid index here, because get is not bounds-checked.
        val item = filterAdapter.items?.get(selectedPosition)
        if (item != null) {
            // Example: a bean with value 0.35 and default 0.5 shows 35 on bind; tapping it later
            // stores 0.5 and shows 50.
            value = if (isFirstSet) {
                item.value
            } else {
                item.value = item.default
                item.default
            }
        }

        // 位置 0 为无滤镜，不显示强度调节
        if (pos == 0) {
            seeBarGroup.visibility = View.GONE
        } else {
            seeBarGroup.visibility = View.VISIBLE
            levelSeekBar.progress = (value * 100).toInt()
        }

        val manager = videoManager
        if (manager != null) {
            // A null or empty bundleName loads an empty path. Otherwise the name is resolved to a
            // bundle path.
            val bundlePath = item?.bundleName?.run {
                if (isEmpty()) {
                    ""
                } else {
                    BeautyFilterResourceManager.getBundlePath(this)
                }
            } ?: ""
            // The load result is only logged, and the strength is applied even if loading fails.
            val success = manager.loadResourcePath(3, bundlePath)
            Logger.d("Neptune/filter/setParamBeauty value=$value, path=$bundlePath, success=$success")
            manager.setParamBeauty(0, value)
        }
    }

    /**
     * Example: progress 42 stores 0.42 in the selected bean, redraws that thumbnail's badge and
     * pushes 0.42 to the manager.
     */
    private fun applyBeautyLevel(progress: Int) {
        val item = filterAdapter.items?.get(selectedPosition)
        item?.run {
            this.value = progress * 1.0f / 100
            filterAdapter.notifyItemChanged(selectedPosition)
            Logger.d("Neptune/filter/onSeekBarProgressChanged value=$value")
            videoManager?.setParamBeauty(0, value)
        }
    }

    inner class FilterAdapter : RecyclerView.Adapter<FilterItemViewHolder>() {
        var items: List<BeautyFilterBean>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_setting_filter, parent, false)
            return FilterItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
            // onBindViewHolder is only called when getItemCount is above zero, so items is
            // non-null here.
            holder.bind(items!![position], position)
        }

    }

    inner class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This field is refreshed on every bind, so a recycled holder's click selects the row it
         * currently shows.
         */
        private var position: Int = 0

        init {
            val imageView = itemView.findViewById<SafetySimpleDraweeView>(R.id.filterImage)
            ViewJobBinder.attach(imageView)
            // Rapid repeat taps are dropped by ClickGuard. The selection runs in a Main-dispatcher
            // coroutine whose job is passed to ViewJobBinder together with the tapped view.
            imageView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    selectPosition(position, false)
                }
                ViewJobBinder.bindJob(job, it)
            }
        }

        fun bind(bean: BeautyFilterBean, position: Int) {
            this.position = position
            val imageView = itemView.findViewById<SafetySimpleDraweeView>(R.id.filterImage)
            with(imageView) {
                image(bean.imageUrl, R.mipmap.camera_filter_nul, enableCircle = true)
            }
            itemView.findViewById<TextView>(R.id.filterName).text = bean.name
            // Only the selected row shows a badge. Row 0 gets empty text and the no-filter
            // background, and any other row shows the slider's current progress.
            if (selectedPosition != position) {
                itemView.findViewById<TextView>(R.id.filterProgress).visibility = View.GONE
            } else {
                val progressView = itemView.findViewById<TextView>(R.id.filterProgress)
                progressView.visibility = View.VISIBLE
                if (this.position == 0) {
                    progressView.text = ""
                    progressView.background = ContextCompat.getDrawable(context, R.drawable.camera_no_filter)
                } else {
                    progressView.text = levelSeekBar.progress.toString()
                    progressView.background = ContextCompat.getDrawable(context, R.drawable.camera_has_filter)
                }
            }
        }
    }

}
