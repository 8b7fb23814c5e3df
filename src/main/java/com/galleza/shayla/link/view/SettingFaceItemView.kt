/*
 * A panel for choosing a face-beauty preset from a horizontal list of levels and fine-tuning it
 * with four sliders: whitening, smoothing, eye enlarging and face thinning. bindData stores the
 * list and the current setting and selects a level. Selecting a level fills selectedItem, moves
 * the sliders and pushes all four values to videoManager. Dragging a slider changes one field of
 * selectedItem and pushes that value at once. At level index 0 the sliders ignore touch, and views
 * are looked up through findCachedView.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFaceBean
import com.galleza.shayla.util.dpToPx
import com.quavatro.meelivevideo.VideoManager
import androidx.core.content.ContextCompat
import app.log.Logger
import lib.common.core.utils.ui.screen.ScreenUtils
import app.base.android.ui.click.guard.ClickGuard
import app.media.attach
import app.media.bindJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFaceItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private val adapter = FaceAdapter()
    /**
     * The sliders edit this object in place. After a level click it is a copy of the list entry,
     * but on first bind it is the caller's currentFaceSetting object itself when one was given.
     */
    var selectedItem: BeautyFaceBean? = null
        private set
    private var selectedIndex = 0
    var viewCache: HashMap<Int, View?>? = null
    var videoManager: VideoManager? = null

    fun bindData(data: List<BeautyFaceBean>?, currentFaceSetting: BeautyFaceBean?, videoManager: VideoManager?) {
        // Null or empty data leaves the previous list, selection and manager untouched.
        if (data.isNullOrEmpty()) return
        this.videoManager = videoManager
        this.selectedItem = currentFaceSetting
        adapter.items = data
        var selectedIndex = 0
        // Picks the last entry whose level matches the current setting, else index 0; for levels
        // 0,1,2,3 and a current level of 2 it picks index 2.
        data.forEachIndexed { index, item ->
            if (currentFaceSetting != null && item.level == currentFaceSetting.level) {
                selectedIndex = index
            }
        }
        if (selectedItem == null) {
            selectedItem = adapter.items!![selectedIndex].copy()
        }
        setSelection(selectedIndex, true)
    }

    private fun setSelection(pos: Int, isFirstSet: Boolean) {
        selectedIndex = pos
        adapter.notifyDataSetChanged()
        // Index 0 gets one thumb drawable and every other index the other, matching the touch lock
        // in onTouch.
        val drawable = if (pos != 0) 2131232044 else 2131232043
        val sbWhite = findCachedView(R.id.whiteSeekBar) as AppCompatSeekBar
        sbWhite.thumb = ContextCompat.getDrawable(context, drawable)
        val sbSmooth = findCachedView(R.id.smoothSeekBar) as AppCompatSeekBar
        sbSmooth.thumb = ContextCompat.getDrawable(context, drawable)
        val sbBigEye = findCachedView(R.id.eyeEnlargeSeekBar) as AppCompatSeekBar
        sbBigEye.thumb = ContextCompat.getDrawable(context, drawable)
        val sbFaceLift = findCachedView(R.id.faceThinSeekBar) as AppCompatSeekBar
        sbFaceLift.thumb = ContextCompat.getDrawable(context, drawable)

        // On first set the caller's stored values are shown rather than the preset's. A later
        // click takes the list entry and keeps a copy, so slider edits leave the list unchanged.
        val item = if (isFirstSet) selectedItem else adapter.items?.get(selectedIndex).also {
            selectedItem = it?.copy()
        }

        item ?: return
        // Fractions become slider steps by multiplying by 100 and truncating, so 0.456 gives 45.
        val whiteProgress = item.white * 100
        sbWhite.progress = whiteProgress.toInt()
        val smoothProgress = item.smooth * 100
        sbSmooth.progress = smoothProgress.toInt()
        val enlargeEyeProgress = item.enlarge * 100
        sbBigEye.progress = enlargeEyeProgress.toInt()
        val thinFaceProgress = item.thinFace * 100
        sbFaceLift.progress = thinFaceProgress.toInt()

        // Each value goes out with the same code onProgressChanged uses for its slider, so the
        // video output matches the sliders.
        videoManager?.let { vm ->
            vm.setParamBeauty(2, item.white)
            vm.setParamBeauty(1, item.smooth)
            vm.setParamFaceReshape(1, item.enlarge)
            vm.setParamFaceReshape(0, item.thinFace)
        }
    }

    init {
        inflate(context, 2131493465, this)
        // Fixed height of 197 dp and full parent width.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 197.dpToPx())
        (findCachedView(R.id.horizontalRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.horizontalRecyclerView) as RecyclerView).adapter = adapter
        (findCachedView(R.id.whiteSeekBar) as AppCompatSeekBar).setOnSeekBarChangeListener(this)
        (findCachedView(R.id.smoothSeekBar) as AppCompatSeekBar).setOnSeekBarChangeListener(this)
        (findCachedView(R.id.eyeEnlargeSeekBar) as AppCompatSeekBar).setOnSeekBarChangeListener(this)
        (findCachedView(R.id.faceThinSeekBar) as AppCompatSeekBar).setOnSeekBarChangeListener(this)
        (findCachedView(R.id.whiteSeekBar) as AppCompatSeekBar).setOnTouchListener(this)
        (findCachedView(R.id.smoothSeekBar) as AppCompatSeekBar).setOnTouchListener(this)
        (findCachedView(R.id.eyeEnlargeSeekBar) as AppCompatSeekBar).setOnTouchListener(this)
        (findCachedView(R.id.faceThinSeekBar) as AppCompatSeekBar).setOnTouchListener(this)
    }

    inner class FaceAdapter : RecyclerView.Adapter<FaceItemViewHolder>() {
        var items: List<BeautyFaceBean>? = null

        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: FaceItemViewHolder, position: Int) {
            holder.bind(items!![position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceItemViewHolder {
            val itemView = LayoutInflater.from(context).inflate(2131493191, parent, false)
            return FaceItemViewHolder(itemView)
        }
    }

    inner class FaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tvFaceLevel).apply { attach() }.setOnClickListener { v ->
                if (ClickGuard.isRapidClick(v)) return@setOnClickListener
                // Uses the position saved by bind, because this listener is set only once, when
                // the holder is created.
                GlobalScope.launch(Dispatchers.Main) { setSelection(position, false) }.bindJob(v)
            }
            // Each level cell is a fifth of the screen width.
            itemView.layoutParams.width = ScreenUtils.getScreenWidth(context) / 5
        }

        private var position: Int = 0
        fun bind(item: BeautyFaceBean, position: Int) {
            this.position = position
            itemView.findViewById<TextView>(R.id.tvFaceLevel).text = item.level.toString()
            // Highlights only the selected level. setSelection calls notifyDataSetChanged, so
            // every cell is rebound with the new index.
            itemView.findViewById<TextView>(R.id.tvFaceLevel).isSelected = selectedIndex == position
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code in setSelection has fromUser false, so it is not echoed back to
        // the video manager.
        if (fromUser && selectedItem != null) {
            Logger.log("Neptune/face/onProgressChanged des=${seekBar?.contentDescription}, progress=$progress")
            // For example, progress 37 gives 0.37.
            val fraction = progress * 1.0f / 100
            // The slider is matched by comparing it with the cached view for each id.
            when (seekBar) {
                findCachedView(R.id.whiteSeekBar) -> {
                    selectedItem!!.white = fraction
                    videoManager?.setParamBeauty(2, fraction)
                }
                findCachedView(R.id.smoothSeekBar) -> {
                    selectedItem!!.smooth = fraction
                    videoManager?.setParamBeauty(1, fraction)
                }
                findCachedView(R.id.eyeEnlargeSeekBar) -> {
                    selectedItem!!.enlarge = fraction
                    videoManager?.setParamFaceReshape(1, fraction)
                }
                findCachedView(R.id.faceThinSeekBar) -> {
                    selectedItem!!.thinFace = fraction
                    videoManager?.setParamFaceReshape(0, fraction)
                }
                else -> {
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true at index 0 consumes the touch so the slider cannot be dragged; at other
        // indices the seek bar handles it normally.
        return selectedIndex == 0
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null reads as missing, so an id that is not found is looked up again on every
        // call.
        return viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }
}
