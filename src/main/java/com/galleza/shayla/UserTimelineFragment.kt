/*
 * Shows one user's timeline posts in a vertical list backed by the activity-scoped
 * UserInfoViewModel. The view model's timeline LiveData goes through submitList into an
 * AsyncListDiffer, and rows are bound when they attach to the window rather than in
 * onBindViewHolder. Each row observes user, relation and family data through a per-row lifecycle
 * owner that is cleared on every rebind. Whenever scrolling settles, the ids of the attached posts
 * are sent as a presence event. The title, the right bar button and the greet button depend on
 * whether the viewed user is someone else.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.track.PostBasic
import com.galleza.shayla.track.PostPresentTrack
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.formatCount
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setTeaseClick
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.NoScrollGridView
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.base.ui.view.heartpraise.StrokeTextView
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.timeline.convert.toBean
import app.media.AgeUtils
import app.media.setupClick
import app.lifecycle.ViewLifecycleOwner
import app.core.common.player.PostPlayer
import app.repository.loader.UserModelLoader
import app.statusbar.immersion.ImmersionBarHelper
import app.span.ResourceImageSpan
import com.galleza.shayla.util.DisplayUtil
import base.screen.ScreenUtil
import app.log.Logger

class UserTimelineFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this fragment shares its user, timeline and family data with
     * other fragments of the same activity.
     */
    private val viewModel by activityViewModels<UserInfoViewModel>()
    /**
     * Dismissed with state loss allowed when the view is destroyed, so this works even after state
     * has been saved.
     */
    var pickDialog: MediaPickDialog? = null
    /**
     * Created once per fragment instance and reused across view recreation, together with its
     * single layout manager.
     */
    private val adapter = UserTimelineAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_timeline, container, false)
    }

    override fun onDestroyView() {
        // The adapter's layout manager outlives the view, and RecyclerView rejects a manager that
        // is still attached to another list, so it is detached here before the next onViewCreated
        // reattaches it.
        view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.layoutManager = null
        super.onDestroyView()
        pickDialog?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the timeline on every resume, for example after returning from another screen.
        viewModel.glue.refreshTimelines()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBarHelper.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Moves the title area down by the status bar height, because the immersion bar lets
        // content draw under the status bar.
        requireView().findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(DisplayUtil.getStatusBarHeight(context))

        val recycler = requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
        recycler.layoutManager = adapter.layoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires only when scrolling comes to rest, so one gesture gives one presence event
                // instead of one per intermediate position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendPresentTrack()
                }
            }
        })
        viewModel.timeline.observe(viewLifecycleOwner, object : Observer<List<UserTimelineEntity>?> {
            override fun onChanged(list: List<UserTimelineEntity>?) {
                // A null emission keeps the list already shown.
                list ?: return
                adapter.submitList(list)
            }
        })

        val barBack = requireView().findViewById<ImageView>(R.id.barBack)
        barBack.setupClick()
        barBack.setOnClickListener(NavigateUpClickListener(this))

        // The post editor button appears only on the viewer's own timeline.
        if (!viewModel.isWatchOther) {
            val barRightBtn = requireView().findViewById<ImageView>(R.id.barRightBtn)
            barRightBtn.visibility = View.VISIBLE
            barRightBtn.setupClick()
            barRightBtn.setOnClickListener(OpenPostEditorClickListener(this))
        }

        // title
        if (viewModel.isWatchOther) {
            viewModel.userInfo.observe(viewLifecycleOwner, object : Observer<UserModelEntity> {
                override fun onChanged(t: UserModelEntity) {
                    // The nick is trimmed and cut to 12 characters before the suffix, so long
                    // names cannot push the title out of the bar.
                    requireView().findViewById<TextView>(R.id.barTitle).text =
                        "${trimSpecialChars(t.nick).ellipsizeWith(12)}的动态"
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.barTitle).text = "我的动态"
        }
    }

    /**
     * Reads only the child views currently attached to the RecyclerView, so it reports what is on
     * screen plus any extra rows laid out nearby. The isAdded check covers a scroll callback that
     * arrives after the fragment has left its host.
     */
    private fun sendPresentTrack() {
        if (!isAdded) return
        val recycler = view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView) ?: return
        val count = recycler.childCount
        if (count <= 0) return

        val list = mutableListOf<PostBasic>()
        for (i in 0 until count) {
            val item = recycler.getChildAt(i)
            item ?: continue
            val holder = recycler.getChildViewHolder(item)
            if (holder is UserTimelineAdapter.PostHolder) {
                // getPost reads a lateinit field, so this relies on the holder having been bound,
                // which happens when it attaches.
                val post = holder.getPost()
                // The uid is sent as a string while postId is passed as it stands.
                list.add(PostBasic(post.postId, post.uid.toString()))
            }
        }
        Logger.d(formatLog("present track now:size=${list.size}, list=$list"))
        PostPresentTrack("dynaUser", list).send()
    }

    /**
     * Has a single view type: onCreateViewHolder ignores viewType and always inflates a
     * FallsHolder.
     */
    private inner class UserTimelineAdapter : RecyclerView.Adapter<UserTimelineAdapter.PostHolder>() {
        val layoutManager: RecyclerView.LayoutManager =
            SafeLinearLayoutManager(this@UserTimelineFragment.context, RecyclerView.VERTICAL, false)
        val diffCallback = UserTimelineDiffCallback()
        /**
         * Computes list diffs off the main thread and applies the resulting insert, remove and
         * move updates to this adapter.
         */
        private val differ = AsyncListDiffer<UserTimelineEntity>(this, diffCallback)
        val currentList: List<UserTimelineEntity>
            get() = differ.currentList
        var viewType = 0
        override fun getItemCount() = differ.currentList.size
        override fun getItemViewType(position: Int) = viewType
        override fun onBindViewHolder(holder: PostHolder, position: Int) {
            // A row that is not attached yet is skipped here and bound in onViewAttachedToWindow.
            // A row that is already attached, for example a visible row that changed, is bound at
            // once through the same method.
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
            return FallsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_misc_user_timeline_falls, parent, false))
        }

        override fun onViewAttachedToWindow(holder: PostHolder) {
            // adapterPosition is -1 while updates are pending, and it can exceed the list after a
            // shrink, so out-of-range positions are ignored instead of indexing the list.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            val item = differ.currentList[holder.adapterPosition]
            holder.bind(item)
        }

        fun submitList(list: List<UserTimelineEntity>) {
            differ.submitList(list)
        }

        inner class UserTimelineDiffCallback : DiffUtil.ItemCallback<UserTimelineEntity>() {
            /**
             * Both checks use ==. An old and a new item are matched only when they compare equal,
             * and then their contents are equal too, so the diff never reports an in-place change.
             */
            override fun areItemsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity) =
                oldItem == newItem
        }

        abstract inner class PostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private lateinit var bean: TimelinePostBean
            open fun bind(item: UserTimelineEntity) {
                // Every subclass must call super.bind first so that getPost returns the current
                // item.
                bean = item.toBean()
            }

            fun getPost() = bean
        }

        inner class FallsHolder constructor(itemView: View) : PostHolder(itemView) {
            /**
             * Holds the LiveData returned by the last like tap. It is reset on every rebind so a
             * recycled row drops the previous post's request.
             */
            var postData: LiveData<UserTimelineEntity>? = null
            val avatarView = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPageAvatar)
            val nameView = itemView.findViewById<TextView>(R.id.userPageName)
            val contentView = itemView.findViewById<ExpandableTextView>(R.id.userPageContent)
            val medalView = itemView.findViewById<MedalView>(R.id.userPageMedal)
            val genderAgeLayout = itemView.findViewById<LinearLayout>(R.id.userPageGenderAndAge)
            val genderIcon = itemView.findViewById<ImageView>(R.id.userPageGender)
            val ageView = itemView.findViewById<TextView>(R.id.userPageAge)
            val familyGroup = itemView.findViewById<ConstraintLayout>(R.id.userPageFamily)
            private val familyLevelIcon: ImageView = itemView.findViewById(R.id.userPageFamilyLevel)
            /**
             * Styled once when the holder is created: an asset font, a fixed border color and a
             * stroke width. Rebinding only changes the text.
             */
            val familyLevelView: StrokeTextView = itemView.findViewById<StrokeTextView>(R.id.userPageFamilyLevelNum).apply {
                val tf = Typeface.createFromAsset(this.context.assets, "fonts/DIN Alternate Bold.ttf")
                setTypeface(tf)
                setBorderColor(Color.parseColor("#8A00B2"))
                setBorderSize(3.5f)
            }
            val familyNameView = itemView.findViewById<TextView>(R.id.userPageFamilyName)
            val timeView = itemView.findViewById<TextView>(R.id.userPageTime)
            val likeView = itemView.findViewById<TextView>(R.id.userPageLike)
            val likeAnimView = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPageLikeAnim)
            val commentView = itemView.findViewById<TextView>(R.id.userPageComment)
            val teaseLayout = itemView.findViewById<LinearLayout>(R.id.userPageTease)
            val teaseIcon = itemView.findViewById<ImageView>(R.id.userPageTeaseIcon)
            val teaseText = itemView.findViewById<TextView>(R.id.userPageTeaseText)
            val singleImage = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPageSingle)
            val videoTag = itemView.findViewById<ImageView>(R.id.userPageVideoTag)
            val multipleGrid = itemView.findViewById<NoScrollGridView>(R.id.userPageMultiple)

            /**
             * Read once when the holder is built, so the tease and chat buttons always target the
             * user this fragment shows.
             */
            var userId = viewModel.userId
            /**
             * Observers registered in bind use this owner and are stored under the keys
             * "relations" and "user". clearLiveData is called at the start of every bind.
             */
            val helper = ViewLifecycleOwner(itemView)
            val player: PostPlayer by lazy { PlayerFactory.create(this) }
            init {
                itemView.setupClick()
                itemView.setOnClickListener {
                    LaunchTimelineDetail.launch(helper, getPost())
                }
            }

            @SuppressLint("SetTextI18n")
            override fun bind(item: UserTimelineEntity) {
                super.bind(item)
                // Clears the previous post's like request and observers before wiring up the new
                // item.
                postData = null
                helper.clearLiveData()
                val post = getPost()

                // Blank text hides the expandable view, so empty posts take no vertical space.
                if (post.content.text.isBlank()) {
                    contentView.visibility = View.GONE
                } else {
                    contentView.visibility = View.VISIBLE
                    contentView.setExpandableText(post.content.text)
                    contentView.setupClick()
                    contentView.setOnClickListener {
                        LaunchTimelineDetail.launch(helper, getPost())
                    }
                }

                // A video, or a post with 0 or 1 images, uses the single cover view. Two or more
                // images use the three-column grid.
                val isSingle = post.isVideo || post.imageList.size <= 1
                if (isSingle) {
                    singleImage.setImageURI(post.coverUrl)
                    singleImage.setupClick()
                    singleImage.setOnClickListener {
                        LaunchTimelineDetail.launch(helper, post)
                    }
                } else {
                    val images = post.imageList.toMutableList()
                    val size = images.size
                    val columns = 3
                    // Pads with blank entries to a whole row. Four images become six entries, and
                    // the two blanks show the default placeholder.
                    while (images.size % columns != 0) images.add("")
                    val horizontalSpacing =
                        multipleGrid.requestedHorizontalSpacing
                    val verticalSpacing = multipleGrid.verticalSpacing
                    // Cell size is the screen width minus two column gaps and 30dp, divided by
                    // three. With a 1080px screen, 12px spacing and 30dp equal to 90px, that gives
                    // (1080 − 24 − 90) / 3 = 322px.
                    val itemSize = (ScreenUtil.getScreenWidth(requireContext()) - horizontalSpacing * 2 - dpToPx(30)) / columns
                    Logger.d(formatLog("columns=$columns, space=$horizontalSpacing, size=$itemSize"))
                    // The tapped index is ignored, so every cell opens the same post detail.
                    multipleGrid.adapter = MultipleAdapt(images, itemSize) { index ->
                        LaunchTimelineDetail.launch(helper, post)
                    }
                    // Ceiling division. Because of the padding the count is already a multiple of
                    // three, so six entries give two rows.
                    val rows = (images.size + columns - 1) / columns
                    // Two rows of 322px with one vertical gap of 12px give a grid height of 656px.
                    // Setting the height explicitly makes the grid show every row at its full
                    // size.
                    val multipleHeight = itemSize * rows + (rows - 1) * verticalSpacing
                    Logger.d(formatLog("rows=$rows, space=$verticalSpacing, height=$multipleHeight"))
                    multipleGrid.layoutParams.height = multipleHeight
                }
                // Visibility is set after both branches so a recycled row hides whichever layout
                // the previous post used.
                singleImage.visibility = if (isSingle) View.VISIBLE else View.GONE
                videoTag.visibility = if (isSingle && post.isVideo) View.VISIBLE else View.GONE
                multipleGrid.visibility = if (isSingle) View.GONE else View.VISIBLE

                // Builds text such as "<timestamp>发布 · 浏览了N次 · city". The view count appears only
                // when it is above zero, and the city only when it is non-blank.
                val timeFormat = "${post.timestamp}发布"
                val sb = StringBuilder(timeFormat)
                if (post.visitCount > 0) {
                    sb.append(" · 浏览了${formatCount(post.visitCount)}次")
                }
                if (!post.city.isNullOrBlank()) {
                    sb.append(" · ${post.city}")
                }
                timeView.text = sb.toString()

                bindLike(post)
                likeView.setupClick()
                likeView.setOnClickListener {
                    // The tap only stores the request LiveData. This method does not redraw the
                    // like label itself.
                    postData = viewModel.likePost(post)
                }

                bindComment(post)
                // The relation to the viewed user matters only when viewing someone else. Updates
                // for other target ids are ignored.
                if (viewModel.isWatchOther) {
                    val greet = UserModelLoader.observeRelation(viewModel.me, userId, helper, object : Observer<UserRelationWrapper> {
                        override fun onChanged(t: UserRelationWrapper?) {
                            if (t == null || t.relation.targetId != userId) return
                            updateGreet(t.relation.greet)
                        }
                    })
                    helper.setLiveData("relations", greet)
                }
                teaseLayout.visibility =
                    if (viewModel.isWatchOther) View.VISIBLE else View.GONE
                // user status
                viewModel.userInfo.observe(helper, object : Observer<UserModelEntity?> {
                    override fun onChanged(t: UserModelEntity?) {
                        t ?: return
                        avatarView.setAvatar(t.portrait, t.gender)
                        medalView.setUser(t.toModel())
                        nameView.text = trimSpecialChars(t.nick).ellipsizeWith(12)
                        nameView.setUserNameColor(t.isVip)
                        // The birth string is parsed only when it has at least 10 characters.
                        // Otherwise the age shows "18".
                        ageView.text = if (!t.birth.isNullOrBlank() && t.birth.length >= 10) {
                            AgeUtils.ageOf(AgeUtils.parseBirthday(t.birth)).toString()
                        } else "18"
                        // Only gender 1 gets the boy background and icon. Any other value,
                        // including 0, gets the girl ones.
                        if (t.gender != 1) {
                            genderAgeLayout.setBackgroundResource(R.drawable.bg_gender_shape2)
                            genderIcon.setImageResource(R.drawable.ico_request_gender_girl_small_icon)
                        } else {
                            genderAgeLayout.setBackgroundResource(R.drawable.bg_gender_shape)
                            genderIcon.setImageResource(R.drawable.ico_request_gender_boy_small_icon)
                        }
                    }
                })
                helper.setLiveData("user", viewModel.userInfo)

                // family status
                familyGroup.visibility = View.GONE
                val family = viewModel.family.value ?: return
                val familyName = family.name
                val familyLevel = viewModel.familyLevel.value
                // A missing level counts as 0, which, like a blank name, keeps the badge hidden.
                val familyLv = familyLevel?.level ?: 0
                if (familyName.isNullOrBlank() || familyLv <= 0) return
                familyGroup.visibility = View.VISIBLE
                familyLevelView.text = familyLv.toString()
                familyNameView.text = familyName.ellipsizeWith()
                familyGroup.setupClick()
                familyGroup.setOnClickListener {
                    FamilyHomeLauncher.launchFamilyHome(family)
                }
            }

            /**
             * Puts an image span on a placeholder space, then the comment count, or the label "评论"
             * when the count is 0.
             */
            fun bindComment(post: TimelinePostBean) {
                val sb = SpannableStringBuilder()
                sb.append(" ", ResourceImageSpan(requireContext(), R.drawable.ico_post_likes), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.append(" ${if (post.commentCount > 0) post.commentCount else "评论"}")
                commentView.text = sb
            }

            /**
             * A greet value of 1 shows the blue private-chat button. Any other value shows the
             * pink tease button.
             */
            fun updateGreet(greet: Int) {
                if (greet == 1) {
                    teaseIcon.setImageResource(R.drawable.ico_gipsy_chat_white_icon)
                    teaseText.text = "私聊"
                    teaseLayout.setBackgroundResource(R.drawable.bg_post_tease_blue)
                    teaseLayout.setupClick()
                    teaseLayout.setOnClickListener {
                        LaunchPrivateChat.launch(userId)
                    }
                } else {
                    teaseIcon.setImageResource(R.drawable.ico_post_tease)
                    teaseText.text = "搭讪"
                    teaseLayout.setBackgroundResource(R.drawable.bg_post_tease_pink)
                    // When a tease is accepted, the row switches to the chat state at once instead
                    // of waiting for the relation LiveData.
                    teaseLayout.setTeaseClick(userId) { _, accepted -> if (accepted) updateGreet(1) }
                }
            }

            /**
             * A likeStatus of 1 selects the liked icon. transparent sets the icon alpha to 0,
             * which keeps its space in the text but hides it. bind always uses the default opaque
             * icon.
             */
            fun bindLike(post: TimelinePostBean, transparent: Boolean = false) {
                val sb = SpannableStringBuilder()
                val icon = if (post.likeStatus == 1) R.drawable.ico_post_liked else R.drawable.ico_post_like
                val drawable = ResourceImageSpan(requireContext(), icon)
                drawable.drawable.alpha = if (transparent) 0 else 255
                sb.append(" ", drawable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Shows the like count when it is above zero, otherwise the label "点赞".
                sb.append(" ${if (post.likeCount > 0) post.likeCount else "点赞"}")
                likeView.text = sb
            }
        }

        /**
         * Feeds the multi-image grid. Blank entries are the padding cells added in bind.
         */
        inner class MultipleAdapt constructor(
            private val items: List<String>,
            private val itemSize: Int,
            val onItemClick: (Int) -> Unit) : BaseAdapter() {
            override fun getItem(position: Int) = items[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getCount() = items.size
            override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
                // The fixed square size is applied only when a cell is inflated. A recycled
                // convertView keeps the size it was given then.
                val itemView = view ?: LayoutInflater.from(viewGroup.context).inflate(R.layout.item_misc_user_timeline_multiple, viewGroup, false).apply {
                        layoutParams.height = itemSize
                        layoutParams.width = itemSize
                    }
                val imgView = itemView.findViewById<SafetySimpleDraweeView>(R.id.cover)
                val item = getItem(position)
                // Padding cells show the default empty image instead of loading a blank URI.
                if (item.isBlank()) {
                    imgView.setImageResource(R.drawable.bg_empty_image_default)
                } else {
                    imgView.setImageURI(item)
                }
                imgView.setupClick()
                // Passes the cell position to the callback. bind's callback ignores it.
                imgView.setOnClickListener {
                    onItemClick.invoke(position)
                }
                return itemView
            }
        }
    }
}
