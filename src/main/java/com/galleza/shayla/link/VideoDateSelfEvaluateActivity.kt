/*
 * Shows the current user's received like and dislike evaluation tags on two pager tabs and lets
 * them select tags and delete those evaluations after a confirmation dialog. Tag lists arrive
 * through two channels in the view model; each TagsLayoutHolder drains its channel off the main
 * thread and adds a checkable chip per tag on the main thread. Every check change runs
 * checkEnable, which shows the confirm button only while some chip is checked. Confirming sends
 * the checked tag ids to delEvaluate, and on success tracks the tag texts and removes those chips.
 * The evaluateInfo LiveData separately rewrites the two tab titles with their counts.
 */
package com.galleza.shayla.link

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.login.UserManager
import app.shared.core.date.ChipFactory
import app.calling.ApiVideoAppointmentGetEvaluateTagsBean
import app.calling.TagBean
import app.sdk.core.stat.track.Tracker
import app.media.ViewJobBinder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.track.Comment
import com.galleza.shayla.link.track.VideoDateDeleteDateEvaluateTrack
import com.galleza.shayla.link.viewmodel.VideoDateSelfEvaluateViewModel
import com.galleza.shayla.logMessage
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.view.CenterChipGroup
import com.galleza.shayla.view.ShaylaListEmptyView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

class VideoDateSelfEvaluateActivity : BaseActivity() {

    /**
     * The factory ignores modelClass and always builds a VideoDateSelfEvaluateViewModel with no
     * arguments, so the unchecked cast holds only while this property asks for that type.
     */
    private val viewModel by viewModels<VideoDateSelfEvaluateViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return VideoDateSelfEvaluateViewModel() as T
            }
        }
    }

    /**
     * The tab provider in initWidget returns these same instances, so later text changes in
     * updateCounts show up on the visible tabs.
     */
    private val likeTabItem: TagsTabItem by lazy {
        TagsTabItem(this).apply {
            text = "喜欢(0)"
        }
    }

    private val dislikeTabItem: TagsTabItem by lazy {
        TagsTabItem(this).apply {
            text = "不喜欢(0)"
        }
    }

    /**
     * Holders are lazy; the checkEnable call in onCreate creates both before the pager binds any
     * page, so hasCheckedTags sees no chip group yet and returns false.
     */
    private val likeTagsHolder: TagsLayoutHolder by lazy {
        TagsLayoutHolder(true, viewModel.likeTags, this::checkEnable, lifecycleScope)
    }

    private val dislikeTagsHolder: TagsLayoutHolder by lazy {
        TagsLayoutHolder(false, viewModel.dislikeTags, this::checkEnable, lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vd_self_evaluate)

        initWidget()

        // Tab counts come only from this LiveData, not from the number of chips shown.
        viewModel.evaluateInfo.observe(this, Observer {
            updateCounts(it)
        })
        viewModel.reqEvaluateTag()
        // Runs before any page is bound, so the confirm button starts out hidden.
        checkEnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both channels ends any collector loop still running in
        // TagsLayoutHolder.bindView.
        viewModel.likeTags.cancel()
        viewModel.dislikeTags.cancel()
    }

    private fun checkEnable() {
        val enable: Boolean =
            likeTagsHolder.hasCheckedTags() || dislikeTagsHolder.hasCheckedTags()
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        findViewById<TextView>(R.id.videoDateEvaluateConfirm).visibility =
            if (enable) View.VISIBLE else View.INVISIBLE
    }

    private fun delFail(@Suppress("UNUSED_PARAMETER") code: Int?, msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Runs only from the delete success callback: removes the deleted chips, hides the confirm
     * button again since nothing stays checked, then asks the view model to refresh its numbers.
     */
    private fun resetSelections() {
        likeTagsHolder.removeCheckedChips()
        dislikeTagsHolder.removeCheckedChips()
        checkEnable()
        viewModel.refreshNum()
    }

    private fun initWidget() {
        // Any job already bound to the view is unbound first; fast repeat clicks are dropped, and
        // the launched main-thread job is bound to the view.
        findViewById<ImageView>(R.id.back).run {
            ViewJobBinder.unbind(this)
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener

                GlobalScope.launch(Dispatchers.Main) {
                    onBackPressed()
                }.let { ViewJobBinder.bind(it, v) }
            }
        }

        findViewById<TextView>(R.id.videoDateEvaluateConfirm).run {
            ViewJobBinder.unbind(this)
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener

                // Same click guard and job binding as the back button, but the job opens a
                // confirmation dialog instead.
                GlobalScope.launch(Dispatchers.Main) {
                    val context = this@VideoDateSelfEvaluateActivity
                    with(IkAlertDialog.Builder(context)){
                        setMessage("评价删除后不会出现在视频详情中，且无法恢复哦～\n是否确定要删除？", 1)
                        setPositiveButton(
                            context.resources.getString(R.string.confirm),
                            DialogInterface.OnClickListener { dialog, _ ->
                                with(mutableListOf<Int>()) {
                                    // Ids are gathered like first, then dislike; a checked chip
                                    // with no recorded mapping contributes -1.
                                    addAll(likeTagsHolder.getCheckedTagIds())
                                    addAll(dislikeTagsHolder.getCheckedTagIds())
                                    // The success lambda reads chip texts before resetSelections
                                    // removes the chips; like texts are tagged "1" and dislike
                                    // texts "0", and the current user's uid goes into the track
                                    // event.
                                    viewModel.delEvaluate(this, {
                                        with (mutableListOf<Comment>()) {
                                            addAll(likeTagsHolder.getCheckedTagTexts().map {
                                                Comment(it, "1")
                                            })
                                            addAll(dislikeTagsHolder.getCheckedTagTexts().map {
                                                Comment(it, "0")
                                            })
                                            val anchorUid = UserManager.ins().uid
                                            Tracker.track(
                                                VideoDateDeleteDateEvaluateTrack(
                                                    anchorUid,
                                                    this
                                                )
                                            )
                                        }
                                        resetSelections()
                                    }, ::delFail)
                                    // The dialog closes right after the request is issued, without
                                    // waiting for success or failure.
                                    dialog.dismiss()
                                }
                            })
                        setNegativeButton(
                            context.resources.getString(R.string.cancel),
                            null
                        )
                        show()
                    }
                }.let {
                    ViewJobBinder.bind(it, v)
                }
            }
        }

        findViewById<SmartTabLayout>(R.id.videoDateEvaluateTabLayout).apply {
            setCustomTabView { _, position, _ ->
                when(position) {
                    0 -> likeTabItem
                    else -> dislikeTabItem
                }
            }
            setOnTabClickListener {
                // Tapping a tab moves the pager to that page; setViewPager below links the pager
                // with this tab layout.
                this@VideoDateSelfEvaluateActivity.findViewById<ViewPager>(R.id.videoDateEvaluateViewPager).currentItem = it
            }
            setViewPager(this@VideoDateSelfEvaluateActivity.findViewById<ViewPager>(R.id.videoDateEvaluateViewPager).apply {
                adapter = TagsPagerAdapter()
            })
        }

    }

    @SuppressLint("SetTextI18n")
    private fun updateCounts(info: ApiVideoAppointmentGetEvaluateTagsBean) {
        // For example, likeCount 3 and dislikeCount 0 give titles with 3 and 0 in full-width
        // brackets.
        likeTabItem.text = "喜欢（${info.likeCount}）"
        dislikeTabItem.text = "不喜欢（${info.dislikeCount}）"
    }

    class TagsTabItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {
        init {
            // Fixed layout params give each tab full height with a 20dp end margin and a 10dp top
            // margin.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                marginEnd = 20.dpToPx()
                topMargin = 10.dpToPx()
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            textSize = 14f
            setSingleLine(true)
        }

        /**
         * Re-evaluated on every drawable state change, so the text color follows the selected
         * state, one color for selected and another for the rest.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }
    }

    /**
     * Owns the chip list for one page; isLike picks the empty-state texts, and onTagCheckChanged
     * is called on every chip toggle.
     */
    class TagsLayoutHolder(
        private val isLike: Boolean,
        val channel: ReceiveChannel<List<TagBean>>,
        private val onTagCheckChanged: () -> Unit,
        private val lifeScope: CoroutineScope
    ) {
        private var chipGroup: ChipGroup? = null
        private var emptyView: ShaylaListEmptyView? = null

        // chip view id -> tag id
        private val selectIdMap = mutableMapOf<Int, Int>()

        /**
         * Only the empty view's texts change here; its visibility is set in bindView and
         * removeCheckedChips.
         */
        fun updateEmptyView() {
            emptyView?.setTitle(if (isLike) "暂无喜欢评价" else "暂无不喜欢评价")
            emptyView?.setSubTitle(if (isLike) "还没有人对你进行喜欢评价哦" else "还没有人对你进行不喜欢评价哦")
        }

        @SuppressLint("SetTextI18n")
        fun bindView(view: View) {
            chipGroup = view.findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)
            val emptyView = view.findViewById<ShaylaListEmptyView>(R.id.videoDateEvaluateEmptyView)
                .also { this.emptyView = it }
            updateEmptyView()

            // The channel is drained on Default; each non-empty list posts a main-thread job that
            // hides the empty view and appends one chip per tag. An empty list ends the loop, so
            // receiving [a, b] then [] adds two chips and stops.
            lifeScope.launch(Dispatchers.Default) {
                for (it in channel) {
                    if (it.isEmpty()) break

                    lifeScope.launch(Dispatchers.Main) {
                        emptyView.visibility = View.INVISIBLE
                        for (tag in it) {
                            ChipFactory.createChip(view.context).apply {
                                // The chip's view id is mapped to its tag id before the chip is
                                // added, which lets getCheckedTagIds translate checkedChipIds back
                                // into tag ids.
                                selectIdMap[id] = tag.id
                                // The label is the name shortened by ellipsizeWith(10) plus " x"
                                // and the count, so name "abc" with count 3 reads "abc x3".
                                text = "${tag.name.ellipsizeWith(10)} x${tag.count}"

                                // Every toggle logs the tag id, view id and checked state, then
                                // calls back so the activity can show or hide the confirm button.
                                setOnCheckedChangeListener { _, _ ->
                                    Logger.log(logMessage("VideoDateEvaluate tag click tagId: ${tag.id}, viewId: $id, status: $isChecked"))
                                    onTagCheckChanged()
                                }
                            }.let { chipGroup?.addView(it) }
                        }
                    }

                }

                // Reached when the loop ends, either after an empty list or after the channel
                // closes.
                channel.cancel()
            }
        }

        /**
         * Returns an empty list while no page is bound, since chipGroup is still null.
         */
        fun getCheckedTagIds(): List<Int> {
            return chipGroup?.checkedChipIds?.map {
                selectIdMap[it] ?: -1
            } ?: listOf()
        }

        /**
         * Texts are read back from the chip views, so each one includes the " xN" count suffix
         * from bindView.
         */
        fun getCheckedTagTexts(): List<String> {
            return chipGroup?.checkedChipIds?.map {
                val tagName = chipGroup?.findViewById<Chip>(it)?.text?.toString()
                tagName.orEmpty()
            } ?: listOf()
        }

        fun hasCheckedTags(): Boolean = chipGroup?.checkedChipIds?.isNotEmpty() ?: false

        /**
         * Removes each checked chip from the group, then shows the empty view once the group has
         * no children left.
         */
        fun removeCheckedChips() {
            chipGroup?.let {
                for (id in it.checkedChipIds) {
                    it.removeView(it.findViewById(id))
                }

                if (it.childCount <= 0) {
                    emptyView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Two pages; each page view is inflated fresh and handed to the matching holder before it is
     * added to the container.
     */
    inner class TagsPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself, so a page's key object is that same
            // view.
            return view == obj
        }

        override fun getCount(): Int = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view  = LayoutInflater.from(container.context)
                .inflate(R.layout.chip_tags_layout, container, false)

            // Page 0 binds the like holder and page 1 the dislike holder.
            if (position == 0) {
                likeTagsHolder.bindView(view)
            } else {
                dislikeTagsHolder.bindView(view)
            }
            container.addView(view)
            return view
        }
    }
}
