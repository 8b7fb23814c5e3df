/*
 * Shows a panel where the user picks a beauty filter from a horizontal list and sets its strength
 * with a seek bar, applying each change live to a VideoManager. setMixer must be called first: it
 * stores the VideoManager, reads the saved filter configuration twice, once as the working entity
 * and once as the baseline, builds the list, and applies the state. Choosing an item writes its
 * mode and name into the working entity and calls refreshState, which loads that filter's
 * resources and puts its stored strength back on the seek bar and the video. Moving the bar writes
 * the strength into the field for the current mode. saveEntity persists the working entity, and
 * sendResult reports it only when it differs from the baseline.
 */
package com.galleza.shayla.linkshayla.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.util.layout.direction.RtlUtils
import lib.common.core.utils.ui.screen.ScreenUtils
import app.beauty.ui.BeautyFilterAdapter
import app.match.store.MatchPrefs
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFilterBean
import com.galleza.shayla.link.beautyres.BeautyFilterResourceManager
import com.galleza.shayla.linkshayla.BeautySetResult
import com.galleza.shayla.linkshayla.FilterStoreEntity
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.filter_options.view.*

class FilterOptionsView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    // Working copy that the list and the seek bar edit. It stays null until setMixer runs, and
    // while it is null every edit is dropped by the safe calls.
    private var filterEntity: FilterStoreEntity? = null

    // Used only by sendResult, which compares it with equals to decide whether anything changed.
    private var originalEntity: FilterStoreEntity? = null //原始的美颜配置

    // Set only in setMixer. Until then, slider moves and refreshes update the entity but never
    // reach the video.
    private var videoManager: VideoManager? = null

    // Kept so that resetFilter can move the highlighted item back to index 0.
    private var filterAdapter: BeautyFilterAdapter? = null

    init {
        // The layout must be inflated first, because the synthetic references filter_value and
        // seek_bar_filter_value below resolve into it.
        LayoutInflater.from(context).inflate(R.layout.filter_options, this)
        // fromUser is not checked, so this also runs when refreshState sets a different progress.
        // In that case the restored value is written back into the entity and sent to the video a
        // second time.
        filter_value.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seek_bar_filter_value.text = progress.toString()
                setFilterValue(progress)
                // Uses the same first argument, 0, as refreshState, so the slider and a restore
                // drive the same beauty parameter.
                videoManager?.setParamBeauty(0, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    // Besides curValue, stores progress in the one per-filter field that matches the current mode.
    // For example, mode 3 with progress 70 sets curValue and landiaoValue to 70. A mode outside
    // 0..15 updates only curValue. A null entity is read as mode 0, but the safe calls then write
    // nothing.
    private fun setFilterValue(progress: Int) {
        filterEntity?.curValue = progress
        when (filterEntity?.filterMode ?: 0) {
            0 -> filterEntity?.yuantuValue = progress
            1 -> filterEntity?.baixiValue = progress
            2 -> filterEntity?.chaobaiValue = progress
            3 -> filterEntity?.landiaoValue = progress
            4 -> filterEntity?.musiValue = progress
            5 -> filterEntity?.qingyangValue = progress
            6 -> filterEntity?.juziValue = progress
            7 -> filterEntity?.chuxinValue = progress
            8 -> filterEntity?.pinkValue = progress
            9 -> filterEntity?.jiariValue = progress
            10 -> filterEntity?.yinghuaValue = progress
            11 -> filterEntity?.naiyouValue = progress
            12 -> filterEntity?.ziranValue = progress
            13 -> filterEntity?.senxiValue = progress
            14 -> filterEntity?.qingxiValue = progress
            15 -> filterEntity?.rizaValue = progress
        }
    }

    // Each item's first argument is the mode that setFilterValue and refreshState switch on,
    // running 0..15 in list order. Items 0 to 5 are always present.
    private fun buildFilterList(): List<BeautyFilterBean> {
        val list = mutableListOf<BeautyFilterBean>()
        list.add(
            BeautyFilterBean(
                0,
                context.getString(R.string.filter_yuantu),
                "http://img.filters.example/MTU4OTYyMzU5MDEyMSM3MTIjcG5n.png",
                R.drawable.normal,
                "",
                0.5F,
                0.5F
            )
        )
        list.add(
            BeautyFilterBean(
                1,
                context.getString(R.string.filter_baixi),
                "http://img.filters.example/MTU4OTYyMjU2MDUxOCM3NzkjcG5n.png",
                R.drawable.baixi,
                "baixi.bundle",
                0.5F,
                0.5F
            )
        )
        list.add(
            BeautyFilterBean(
                2,
                context.getString(R.string.filter_chaobai),
                "http://img.filters.example/MTU4OTYyMjU3NjQyNyM3NDUjcG5n.png",
                R.drawable.chaobai,
                "chaobai.bundle",
                0.5F,
                0.5F
            )
        )
        list.add(
            BeautyFilterBean(
                3,
                context.getString(R.string.filter_landiao),
                "http://img.filters.example/MTU4OTYyMjU5NDY2MyMxOTkjcG5n.png",
                R.drawable.landiao,
                "landiao.bundle",
                0.5F,
                0.5F
            )
        )
        list.add(
            BeautyFilterBean(
                4,
                context.getString(R.string.filter_musi),
                "http://img.filters.example/MTU4OTYyMjYwNzI5NyMxOTgjcG5n.png",
                R.drawable.musi,
                "musi.bundle",
                0.5F,
                0.5F
            )
        )
        list.add(
            BeautyFilterBean(
                5,
                context.getString(R.string.filter_qingyang),
                "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                R.drawable.qingyang,
                "qingyang.bundle",
                0.5F,
                0.5F
            )
        )
        // Items for modes 6 to 15 are added only when this check passes, so the list holds either
        // 6 or 16 entries.
        if (BeautyFilterResourceManager.isJuziBundleReady()) {
            list.add(
                BeautyFilterBean(
                    6,
                    context.getString(R.string.filter_juzi),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.juzi,
                    "juzi.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    7,
                    context.getString(R.string.filter_chuxin),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.chuxin,
                    "chuxin.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    8,
                    context.getString(R.string.filter_pink),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.pink,
                    "pink.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    9,
                    context.getString(R.string.filter_jiari),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.jiari,
                    "jiari.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    10,
                    context.getString(R.string.filter_yinghua),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.yinghua,
                    "yinghua.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    11,
                    context.getString(R.string.filter_naiyou),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.naiyou,
                    "naiyou.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    12,
                    context.getString(R.string.filter_ziran),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.ziran,
                    "ziran.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    13,
                    context.getString(R.string.filter_senxi),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.senxi,
                    "senxi.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    14,
                    context.getString(R.string.filter_qingxi),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.qingxi,
                    "qingxi.bundle",
                    0.5F,
                    0.5F
                )
            )
            list.add(
                BeautyFilterBean(
                    15,
                    context.getString(R.string.filter_riza),
                    "http://img.filters.example/MTU4OTYyMjYxODM2NSM1OTAjcG5n.png",
                    R.drawable.riza,
                    "riza.bundle",
                    0.5F,
                    0.5F
                )
            )
        }
        // The list is rebuilt on each call and handed to a new adapter in setupFilterList.
        return list
    }

    // INVISIBLE keeps the panel's layout space, and the entity and video are left unchanged.
    fun hide() {
        visibility = View.INVISIBLE
    }

    // The adapter receives the current mode as its initial selection, so filterEntity must be
    // loaded first (setMixer does this). The callback stores the tapped mode and name, then
    // reapplies the state.
    fun setupFilterList() {
        val list = buildFilterList()
        filterAdapter = BeautyFilterAdapter(context, list, filterEntity?.filterMode ?: 0) { mode, name ->
            filterEntity?.filterMode = mode
            filterEntity?.filterName = name
            refreshState()
        }
        filter_options.adapter = filterAdapter
        filter_options.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Adds a 12dp gap on the leading side of every item except the one at position 0. Under
        // RTL the gap goes on the right edge, otherwise on the left.
        filter_options?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                        state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    if (RtlUtils.isRtl()) {
                        outRect.set(0, 0, ScreenUtils.dp2px(context, 12f), 0)
                    } else {
                        outRect.set(ScreenUtils.dp2px(context, 12f), 0, 0, 0)
                    }
                }
            }
        })
    }

    // Replaces the working entity with a fresh one whose mode is 0 and whose name is empty, saves
    // it at once, and reapplies it. With an empty name, an empty path is loaded and the bar is
    // hidden. originalEntity is not touched, so a later sendResult still reports if the baseline
    // was different.
    fun resetFilter() {
        filterEntity = FilterStoreEntity(
            0,
            "",
            0,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            50,
            0
        )
        // Saved here directly, unlike the other edits, which are saved only when saveEntity is
        // called.
        MatchPrefs.saveFilterInfo(filterEntity)
        refreshState()
        // Also moves the list's selection back to the first item, matching mode 0.
        filterAdapter?.updateSelected(0)
    }

    // Pushes the whole working state to the video and the controls: first the resource bundle,
    // then the bar's visibility, then the stored strength for the current mode.
    private fun refreshState() {
        // A null or empty name gives an empty path, so the !! below only runs after this check has
        // ruled out null.
        val bundlePath = if (filterEntity?.filterName.isNullOrEmpty()) {
            ""
        } else {
            BeautyFilterResourceManager.getBundlePath(filterEntity?.filterName!!)
        }
        // Always called, even with an empty path, so the video resource in slot 3 tracks the
        // selected filter.
        videoManager?.loadResourcePath(3, bundlePath)
        // Mode 0 hides the slider and its number. A null entity does not equal 0 here, so it takes
        // the else branch and shows them.
        if (filterEntity?.filterMode == 0) {
            filter_value.visibility = View.INVISIBLE
            seek_bar_filter_value.visibility = View.INVISIBLE
            hideValueBar()
        } else {
            filter_value.visibility = View.VISIBLE
            seek_bar_filter_value.visibility = View.VISIBLE
            showValueBar()
        }
        // Looks up the per-filter field that setFilterValue wrote for this mode. For example,
        // after mode 3 was set to 70, returning to mode 3 gives 70. An unknown mode or a null
        // entity gives 0.
        val progress = when (filterEntity?.filterMode ?: 0) {
            0 -> filterEntity?.yuantuValue ?: 0
            1 -> filterEntity?.baixiValue ?: 0
            2 -> filterEntity?.chaobaiValue ?: 0
            3 -> filterEntity?.landiaoValue ?: 0
            4 -> filterEntity?.musiValue ?: 0
            5 -> filterEntity?.qingyangValue ?: 0
            6 -> filterEntity?.juziValue ?: 0
            7 -> filterEntity?.chuxinValue ?: 0
            8 -> filterEntity?.pinkValue ?: 0
            9 -> filterEntity?.jiariValue ?: 0
            10 -> filterEntity?.yinghuaValue ?: 0
            11 -> filterEntity?.naiyouValue ?: 0
            12 -> filterEntity?.ziranValue ?: 0
            13 -> filterEntity?.senxiValue ?: 0
            14 -> filterEntity?.qingxiValue ?: 0
            15 -> filterEntity?.rizaValue ?: 0
            else -> 0
        }
        // Goes through the seek bar listener only when the value changes. The call below always
        // sends the value, so the video is updated even when the progress is unchanged.
        filter_value.progress = progress
        videoManager?.setParamBeauty(0, progress)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    private fun showValueBar() {

    }

    private fun hideValueBar() {

    }

    // Persists the current working entity. The baseline is not updated, so sendResult still
    // compares against the state read in setMixer.
    fun saveEntity() {
        MatchPrefs.saveFilterInfo(filterEntity)
    }

    // Sends nothing when the entity is null or equals the baseline under FilterStoreEntity.equals.
    // Otherwise it reports the tag "filter", the name (or an empty string), and the last slider
    // value in curValue.
    fun sendResult() {
        if (filterEntity != null) {
            if (!(filterEntity!!.equals(originalEntity))) {
                BeautySetResult("filter", filterEntity!!.filterName ?: "",
                        filterEntity!!.curValue).send()
            }
        }
    }

    // The order matters: the VideoManager is stored before refreshState so the loaded state
    // reaches it, and the entity is read before setupFilterList so the list opens on the saved
    // mode.
    fun setMixer(mixer: VideoManager) {
        this.videoManager = mixer
        val entityPair = MatchPrefs
        // Two separate reads give the working entity and the baseline. equals in sendResult then
        // tells whether the user changed anything.
        filterEntity = entityPair.getFilterInfo()
        originalEntity = entityPair.getFilterInfo()
        setupFilterList()
        refreshState()
    }
}
