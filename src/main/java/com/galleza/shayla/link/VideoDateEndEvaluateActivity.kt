/*
 * Shows the rating page after a video date: the other user's avatar and nick, a like or dislike
 * choice, and the tags for that choice as single-select chips. The target uid and live id arrive
 * as extras set by Launcher and are stored on the view model, which then loads the evaluation
 * info. Each time that info arrives, the header is filled and the tags are rebuilt for the chosen
 * side. The chosen side lives in the view model's showingLike, which isLike also reads.
 */
package com.galleza.shayla.link

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.viewmodel.VideoDateEndEvaluateViewModel
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.CenterChipGroup
import com.google.android.material.chip.Chip
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * 视频约会结束后的评价页
 */
class VideoDateEndEvaluateActivity : BaseActivity() {

    class Launcher {
        fun start(context: Context, targetUid: Int, liveId: String) {
            context.startActivity(Intent(context, VideoDateEndEvaluateActivity::class.java).apply {
                putExtra("target_uid", targetUid)
                putExtra("live_id", liveId)
                // Starting an activity from a non-Activity context, such as the application, needs
                // a new task.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    val viewModel: VideoDateEndEvaluateViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)

    val isLike: Boolean
        get() = viewModel.showingLike

    private val scrollToBottom by lazy { ScrollToBottomObserver(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_end_evaluate)

        // Missing extras fall back to uid 0 and a blank live id; the like side is chosen first.
        viewModel.userId = intent.getIntExtra("target_uid", 0)
        viewModel.liveId = intent.getStringExtra("live_id") ?: ""
        viewModel.showingLike = true

        findViewById<View>(R.id.videoDateEvaluateBack).setOnClickListener(BackClickListener(this))
        findViewById<View>(R.id.videoDateEvaluateSubmit).setOnClickListener(SubmitClickListener(this))
        findViewById<View>(R.id.videoDateEvaluateLike).setOnClickListener { showTags(true) }
        findViewById<View>(R.id.videoDateEvaluateDislike).setOnClickListener { showTags(false) }
        findViewById<EditText>(R.id.videoDateEvaluateEdit).setOnFocusChangeListener { _, hasFocus ->
            scrollToBottom(hasFocus)
        }

        viewModel.evaluateInfo.observe(this, Observer { info ->
            info?.user?.let { user ->
                findViewById<SafetySimpleDraweeView>(R.id.videoDateEvaluateAvatar).setAvatar(user.portrait, user.gender)
                findViewById<TextView>(R.id.videoDateEvaluateNick).text = user.nick.ellipsizeWith(8)
            }
            // Rebuilding with the stored side keeps the user's like or dislike choice when the
            // info arrives later.
            showTags(viewModel.showingLike)
        })
        showTags(true)
        viewModel.reqEvaluateInfo()
    }

    private fun showTags(like: Boolean) {
        viewModel.showingLike = like
        findViewById<View>(R.id.videoDateEvaluateLike).isSelected = like
        findViewById<View>(R.id.videoDateEvaluateDislike).isSelected = !like
        val tagLayout = findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)
        tagLayout.isSingleSelection = true
        // Chips are recreated on every switch, so any checked tag is cleared; each gets a
        // generated id, which the chip group uses to track the single checked chip.
        tagLayout.removeAllViews()
        for (tag in if (like) viewModel.likeTags else viewModel.dislikeTags) {
            tagLayout.addView(Chip(this).apply {
                id = View.generateViewId()
                isCheckable = true
                text = tag
            })
        }
    }
}
