/*
 * Shows one timeline post with its media, text, author bar and a paged comment list, and lets the
 * viewer like, follow, greet, and post or delete comments. The activity keeps one flat list,
 * items, of ItemWrapper rows tagged by the ITEM_TYPE constants. buildItems fills the media, post
 * and comment-header rows, onCommentLoaded, addComment and removeComment edit the rows after the
 * header, and PostAdapter maps each type to a holder. loadPostDetail fetches the post, rebuilds
 * the list if the post changed, then reloads comments from the start, while load-more pages
 * continue from the last comment's id. The comment box keeps its reply target in its tag, and
 * clearCommentInput resets it; one shared player is driven by the video row and, through
 * videoHolder, by the lifecycle callbacks.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.TimelineComment
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.bean.TimelineVideoContent
import com.galleza.shayla.http.ApiPostBean
import com.galleza.shayla.http.ApiPostCommentBean
import com.galleza.shayla.http.ApiPostCommentCreateBean
import com.galleza.shayla.http.ApiPostCommentReplyBean
import com.galleza.shayla.player.VideoPlayerUtils
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.UserModelRepository
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.track.PostPageCommentTrack
import com.galleza.shayla.track.PostPageLikeClickTrack
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.expandTouchArea
import com.galleza.shayla.util.formatCount
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.setTeaseClick
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.CommentActionDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.Pickles
import app.api.PostApi
import app.user.remote.followUser
import app.repository.loader.UserModelLoader
import app.im.core.user.relation.RelationState
import app.media.AgeUtils
import app.media.TimeFormatter
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.onLongClick
import app.toast.ToastUtil
import base.screen.ScreenUtil
import app.log.Logger
import app.login.UserManager
import app.device.KeyboardUtil
import java.util.Date
import kotlinx.android.synthetic.main.activity_timeline_post.*
import kotlinx.android.synthetic.main.item_timeline_post_comment_empty.view.*
import kotlinx.android.synthetic.main.item_timeline_post_comment_footer.view.*
import kotlinx.android.synthetic.main.item_timeline_post_comment_header.view.*
import kotlinx.android.synthetic.main.item_timeline_post_comment_item.view.*
import kotlinx.android.synthetic.main.item_timeline_post_image.view.*
import kotlinx.android.synthetic.main.item_timeline_post_item_post.view.*
import kotlinx.android.synthetic.main.item_timeline_post_video.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.widget.FrameLayout
import app.base.android.ui.click.guard.ClickGuard
import app.login.LoginManager
import app.media.ViewJobBinder
import app.behavior.BehaviorTracker
import com.galleza.shayla.util.workOnIO

class TimelinePostActivity : BaseActivity() {

    /**
     * Set in onCreate from the intent extra before any other use; the lazy other and the title bar
     * both read it.
     */
    private lateinit var post: TimelinePost
    /**
     * Starts as post.post and is replaced by the detail response when that differs; the like,
     * comment and follow code all read the current value.
     */
    private lateinit var bean: TimelinePostBean
    /**
     * Null when the launcher passed no MiddleGroundParam; the tracking launches in postComment,
     * openImage and openVideo are skipped in that case.
     */
    private val param by lazy {
        intent.getParcelableExtra<MiddleGroundParam>(EXTRA_PARAM)
    }
    private val me by lazy {
        UserModelRepositoryGlue.getCurrent()
    }
    /**
     * Profile of the post's author. When the author is the logged-in user it reuses me instead of
     * asking the repository again. Because it is lazy, it must not be read before onCreate has set
     * post.
     */
    private val other by lazy {
        val uid = post.post.uid
        if (uid == UserManager.ins().uid) {
            me
        } else {
            UserModelRepositoryGlue.of(post.post.uid)
        }
    }

    /**
     * Passes the six fields of param, unchanged, to BehaviorTracker.view.
     */
    private fun report(param: MiddleGroundParam) {
        // Runs on the IO dispatcher; a failed report is ignored
        workOnIO {
            BehaviorTracker.view(
                param.sceneId,
                param.itemId,
                param.position,
                param.behaviorValue,
                param.token,
                param.expr
            )
        }
    }

    /**
     * Accessors for code outside the activity; CommentLongClickListener also reads requireBean.
     * Both throw if read before onCreate has set the lateinit fields.
     */
    fun requireBean(): TimelinePostBean = bean

    fun requirePost(): TimelinePost = post

    /**
     * Java callers see this as paramOrNull; it returns null when no param extra was given.
     */
    @JvmName("paramOrNull")
    fun getParam(): MiddleGroundParam? = param

    fun userRepository(): UserModelRepository = UserModelRepository.ins()

    /**
     * Guards loadPostDetail, so a pull-to-refresh during a pending request does not start a second
     * one; the request's complete callback clears it.
     */
    private var detailLoading = false
    /**
     * Set after a comment is created; onStop uses it with entitySaved to decide whether to write
     * the post into the author's timeline.
     */
    internal var commentSent = false
    internal var entitySaved = false

    private val manager by lazy {
        SafeLinearLayoutManager(this)
    }
    private val adapter by lazy {
        PostAdapter()
    }

    /**
     * The adapter's only data source. Each change to this list is followed by a notify call at the
     * matching index, so positions must be computed against the list's state at the moment of the
     * change.
     */
    private val items = ArrayList<ItemWrapper<*>>()
    /**
     * Screen width in pixels; the image and video rows are sized to a square of this width.
     */
    private val sWidth by lazy {
        ScreenUtil.getScreenWidth(this)
    }
    /**
     * Mirrors the keyboard visibility reported to keyboardChangeListener; replyTo reads it to
     * choose between opening the reply box and closing it.
     */
    private var keyboardShown = false
    /**
     * Last family loaded for the author; buildItems copies it into each new PostData, so a rebuild
     * keeps the family badge.
     */
    private var family: FamilyModelEntity? = null

    /**
     * Created on first use; onDestroy touches it only for video posts.
     */
    private val player by lazy {
        VideoPlayerUtils(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a post extra there is nothing to show, so the activity finishes before any
        // layout is set.
        val it = intent.getParcelableExtra<TimelinePost>(EXTRA_POST)
        if (it == null) {
            finish()
            return
        }
        post = it
        bean = post.post
        // The layout must exist before the init calls, which reach views through synthetic
        // properties; loadPostDetail runs last so its callbacks find the list already built.
        setContentView(R.layout.activity_timeline_post)
        initTitleBar()
        initRecycler()
        initKeyboard()
        loadPostDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only video posts, content type 1, release the player; for other types the lazy player is
        // not read here.
        if (bean.content.type == 1) {
            player.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // videoHolder is non-null only while a video row is attached, so posts without video skip
        // these calls.
        videoHolder?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoHolder?.resume()
    }

    override fun onStop() {
        super.onStop()
        // When a comment went out and nothing has set entitySaved, the current bean is turned into
        // an entity and handed to the author's timeline.
        if (!entitySaved && commentSent) {
            other.timeline(bean.toEntity())
        }
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    private fun initRecycler() {
        // Pull-to-refresh reloads the whole post, which then reloads comments from the first page;
        // load-more fetches the page after the last comment.
        smart_refresh.setOnRefreshListener {
            loadPostDetail()
        }
        smart_refresh.setOnLoadMoreListener {
            loadPostComment(false)
        }
        post_list.layoutManager = manager
        post_list.adapter = adapter

        post_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 1 is RecyclerView's dragging state, so the comment box is cleared and the
                // keyboard hidden as soon as the user starts dragging the list.
                if (newState == 1) {
                    clearCommentInput()
                }
            }
        })

        // The first rows come from the intent's post, so the page shows content before the detail
        // request returns.
        buildItems()
    }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        // The spacer takes the status bar's height because the status bar is transparent and the
        // title bar would otherwise sit under it.
        statusbar_space.layoutParams = ConstraintLayout.LayoutParams(0, getStatusBarHeight(this))
        post.user?.let { user ->
            title_user_avatar.setImageURI(user.portrait)
            val uid = user.id
            title_user_avatar.onClick {
                AppRouter.goUserCenter(this, uid)
            }

            // Gender 1 picks the first label and any other value picks the second; a blank birth
            // string shows an age of 18, and a null location shows a fixed label.
            val sex = if (user.gender == 1) {"男"} else {"女"}
            val age = if (user.birth.isNullOrBlank()) 18 else AgeUtils.calculateAge(AgeUtils.parseBirth(user.birth))
            val location = user.location ?: "未知"
            title_user_combine.text = "$sex·${age}岁·$location"
            // The nickname is stripped of special characters and cut to 8 characters; the loaded
            // profile below may later recolor it for VIP status.
            title_user_name.text = (user.nick ?: "").trimSpecialChars().ellipsizeWith(8)
            title_user_name.setUserNameColor(user.isVip())

            // The loaded profile refreshes the medal and the name color, and a positive myFamilyId
            // triggers loadFamily, which feeds the family badge in the post row.
            UserModelLoader.loadUser(other, this, Observer {
                it?.let {
                    title_user_medal.setUser(it.user.toModel())
                    title_user_name.setUserNameColor(it.user.isVip)
                    val myFamilyId = it.user.myFamilyId
                    if (myFamilyId > 0) {
                        loadFamily(myFamilyId)
                    }
                }
            })
        }

        title_back.onClick {
            finish()
        }

        title_user_more.setOnClickListener(TitleActionClickListener(this))

        // The follow button is hidden on the viewer's own post; otherwise a tap asks for
        // confirmation first.
        if (bean.uid == UserManager.ins().uid) {
            title_user_follow.visibility = View.GONE
        } else {
            title_user_follow.onClick {
                // A disabled button means the author is already followed, so taps do nothing.
                if (it.isEnabled) {
                    val uid = bean.uid
                    ConfirmDialog.Builder().apply {
                        content = "确定要关注该用户吗？"
                        // With leftButton set to null, the dialog shows only the confirm button.
                        leftButton = null
                        rightButton = "确定"
                    }.build().apply {
                        listener = object : ConfirmDialog.ConfirmDialogListener {
                            override fun onConfirmDialogLeftClick() {
                                super.onConfirmDialogLeftClick()

                            }

                            override fun onConfirmDialogRightClick() {
                                super.onConfirmDialogRightClick()
                                // Only a true result switches the button to followed and disables
                                // it; false or null leaves it tappable.
                                followUser(uid).observe(this@TimelinePostActivity, Observer {
                                    if (it == true) {
                                        title_user_follow.apply {
                                            setText(R.string.followed)
                                            isEnabled = false
                                        }
                                    }
                                })
                            }
                        }
                    }.show(supportFragmentManager, "confirm_dialog")
                }
            }
            // Sets the starting follow state from the stored relation, enabling the button only
            // when the viewer does not follow the author yet.
            UserModelLoader.loadRelation(me, bean.uid, this, Observer {
                it?.let {
                    title_user_follow.apply {
                        if (RelationState(it.relation.relation).isFollowed) {
                            setText(R.string.followed)
                            isEnabled = false
                        } else {
                            setText(R.string.to_follow)
                            isEnabled = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Observes the family model and pushes each non-null result into the post row through
     * applyFamily.
     */
    private fun loadFamily(fid: Int) {
        FamilyModelRepositoryGlue.of(fid).observe(this, Observer {
            it?.let {
                applyFamily(it.family)
            }
        })
    }

    private fun loadPostComment(refresh: Boolean) {
        // The cursor is the id of the last comment row, or 0 when there are no comment rows. A
        // refresh always sends 0 and so gets the first page.
        val lastCommentItem = items.findLast {
            it.type == ITEM_TYPE_COMMENT
        }
        val id = if (lastCommentItem != null) {
            (lastCommentItem.data as CommentData).comment.id
        } else {
            0
        }
        reqWithScope(PostApi::class.java, {
            getCommentPage(bean.postId, if (refresh) 0 else id)
        }, {
            // Each outcome stops the load-more spinner if it is running, so a failed page does not
            // leave it spinning.
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
            // A page with data goes to onCommentLoaded, and its isLast flag decides whether
            // load-more stays enabled.
            it.data?.let { page ->
                onCommentLoaded(refresh, page.comments, page.isLast)
            }
        }, {
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
        }, error = {
            if (smart_refresh.isLoading) {
                smart_refresh.finishLoadMore()
            }
        })
    }

    private fun loadPostDetail() {
        // Returns early while a request is in flight; the complete callback resets the flag.
        if (detailLoading) return
        detailLoading = true
        reqWithScope(PostApi::class.java, {
            getPostDetail(ApiPostBean(bean.postId, bean.uid))
        }, {
            // On success the refresh indicator closes after a 200 ms delay; complete closes it at
            // once, but only if it is still open.
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh(200)
            }
            it.data?.let {
                // The list is rebuilt only when the returned post is not equal to the current one.
                // Comments are reloaded from the first page either way, and a rebuild needs this
                // because buildItems drops all comment rows.
                if (bean != it.post) {
                    bean = it.post
                    buildItems()
                    bindPostData()
                }
                loadPostComment(true)
            }
        }, complete = {
            detailLoading = false
            if (smart_refresh.isRefreshing) {
                smart_refresh.finishRefresh(0)
            }
        })
    }

    /**
     * Rebuilds the fixed top rows: at most one media row, with video taking precedence over
     * images, then the post row, then the comment header. Comment rows are not added here; they
     * come from onCommentLoaded.
     */
    private fun buildItems() {
        if (items.isNotEmpty()) {
            items.clear()
        }
        if (bean.isVideo) {
            // A missing video or image list is replaced by an empty TimelineVideoContent or an
            // empty list, so the media row is still created.
            items.add(
                ItemWrapper(ITEM_TYPE_VIDEO, VideoData(bean.content.video ?: TimelineVideoContent()))
            )
        } else if (bean.isImage) {
            items.add(
                ItemWrapper(ITEM_TYPE_IMAGE, ImageData(bean.content.images ?: emptyList()))
            )
        }
        items.add(
            ItemWrapper(
                ITEM_TYPE_POST,
                PostData(
                    content = bean.content.text,
                    createTime = bean.createTime,
                    visitCount = bean.visitCount,
                    city = bean.city,
                    family = family
                )
            )
        )

        items.add(
            ItemWrapper(
                ITEM_TYPE_COMMENT_HEADER,
                CommentHeaderData(bean.commentCount)
            )
        )

        adapter.notifyDataSetChanged()
    }

    /**
     * A greet value of 1 means the viewer can already message the author, so the button opens the
     * chat. Any other value shows the greeting button, which switches to the chat form only when
     * setTeaseClick reports success.
     */
    private fun updateGreet(greet: Int) {
        if (greet == 1) {
            post_tease_icon.setImageResource(R.drawable.icon_timeline_private_message)
            post_tease_text.text = "私聊"
            post_tease.setBackgroundResource(R.drawable.bg_timeline_post_tease_private_message)
            post_tease.onClick {
                AppRouter.goChat(this, bean.uid.toString())
            }
        } else {
            post_tease_icon.setImageResource(R.drawable.icon_timeline_message)
            post_tease_text.text = "搭讪"
            post_tease.setBackgroundResource(R.drawable.timline_post_soap_2)
            post_tease.setTeaseClick(bean.uid) { uid, success ->
                if (success) {
                    post_tease_icon.setImageResource(R.drawable.icon_timeline_private_message)
                    post_tease_text.text = "私聊"
                    post_tease.setBackgroundResource(R.drawable.bg_timeline_post_tease_private_message)
                    post_tease.onClick {
                        AppRouter.goChat(this@TimelinePostActivity, uid.toString())
                    }
                }
            }
        }
    }

    /**
     * Binds the bottom bar from bean. It runs from initKeyboard and again after a detail reload
     * that changed the post, so each run replaces the click handlers.
     */
    private fun bindPostData() {
        comment_count.apply {
            text = bean.commentCount.toString()
            // Tapping the count or the icon clears any reply target first, so the keyboard opens
            // for a new top-level comment.
            onClick {
                clearCommentInput()
                comment_input_text.requestFocus()
                KeyboardUtil.show(comment_input_text)
            }
        }
        comment_icon.onClick {
            clearCommentInput()
            comment_input_text.requestFocus()
            KeyboardUtil.show(comment_input_text)
        }
        like_count.text = bean.likeCount.toString()
        if (bean.likeStatus == 1) {
            like_icon.setImageResource(R.drawable.icon_timeline_liked)
        } else {
            like_icon.setImageResource(R.drawable.icon_timeline_like)
        }
        // The count label forwards taps to the icon, so both share one handler.
        like_count.onClick {
            like_icon.performClick()
        }
        like_icon.onClick {
            PostPageLikeClickTrack().apply {
                bind(post)
            }.send()
            // The like state and count flip locally before the like or unlike request runs.
            var isLike = false
            // Example: likeStatus 0 and likeCount 5 become 1 and 6, and tapping again returns them
            // to 0 and 5. The request uses the isLike value captured here, not any later state.
            if (bean.likeStatus != 1) {
                like_icon.setImageResource(R.drawable.icon_timeline_liked)
                isLike = true
            } else {
                like_icon.setImageResource(R.drawable.icon_timeline_like)
            }
            bean.likeStatus = if (isLike) 1 else 0
            bean.likeCount += if (isLike) 1 else -1
            like_count.text = bean.likeCount.toString()

            reqWithScope(PostApi::class.java, {
                if (isLike) likeTimelinePost(this@TimelinePostActivity) else unlikeTimelinePost(this@TimelinePostActivity)
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initKeyboard() {
        // A touch down on the list clears the comment box; returning false lets the list still
        // scroll and deliver clicks.
        post_list.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    clearCommentInput()
                }
                return false
            }

        })

        // The greeting button is hidden on the viewer's own post.
        if (bean.uid == UserManager.ins().uid) {
            post_tease.visibility = View.GONE
        } else {
            UserModelLoader.loadRelation(UserModelRepositoryGlue.getCurrent(), bean.uid, this, Observer {
                it?.let {
                    // Relations for other targets are ignored, so only the author's greet value
                    // updates the button.
                    if (it.relation.targetId == bean.uid) {
                        updateGreet(it.relation.greet)
                    }
                }
            })
        }

        comment_input_text.apply {
            imeOptions = EditorInfo.IME_ACTION_SEND
            // Puts a send label on the keyboard's action key; both the send action and the Enter
            // key call postComment.
            setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
            // listen keyboard event
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        postComment()
                        return true
                    }
                    return false
                }
            })
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        postComment()
                        return true
                    }
                    return false
                }
            })
        }

        comment_input_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Caps the text at 140 characters. For example, a paste that makes the text 150 long
            // has characters 140 to 149 deleted. The watcher removes itself first so the delete
            // does not re-enter afterTextChanged, then adds itself back.
            override fun afterTextChanged(s: Editable?) {

                s?.let {
                    val len = it.length
                    if (len > 140) {
                        comment_input_text.removeTextChangedListener(this)
                        ToastUtil.show("最多输入140个字符")
                        it.delete(140, len)
                        comment_input_text.addTextChangedListener(this)
                    }
                }
            }

        })

        // Keeps keyboardShown in step with the keyboard, so replyTo can toggle between opening and
        // closing the box.
        keyboardChangeListener = {
            keyboardShown = it
        }

        // Binds the bottom bar from the intent's post; loadPostDetail binds it again if the
        // server's post differs.
        bindPostData()

    }

    /**
     * Resets the box to a new top-level comment, with empty text, the default hint and no reply
     * target in tag, then hides the keyboard and drops focus from whatever view holds it.
     */
    @SuppressLint("SetTextI18n")
    private fun clearCommentInput() {
        comment_input_text.apply {
            setText(null)
            hint = "写下你的想法吧..."
            tag = null
        }
        currentFocus?.let {
            KeyboardUtil.hide(it)
            it.clearFocus()
        }
    }

    private fun postComment() {
        // Text and tag are read before clearCommentInput, which wipes both. The box is cleared
        // even when the text turns out blank and nothing is sent.
        var hint = comment_input_text.hint.toString()
        var text = comment_input_text.text.toString()

        // The defaults describe a top-level comment: an empty commentId and the empty reply bean.
        // A CommentData in the tag turns the request into a reply to that comment, addressed to
        // its user.
        var commentId = ""
        var reply = ApiPostCommentReplyBean.empty
        comment_input_text.tag?.let {
            it as? CommentData
        }?.run {
            commentId = comment.commentId
            reply = ApiPostCommentReplyBean(user.uid, user.nick)
        }
        Logger.d("TimelinePostActivity.postComment():text=${text}, hint=$hint, data=$reply")

        clearCommentInput()

        if (text.isBlank()) return

        reqWithScope(PostApi::class.java, {
            createComment(ApiPostCommentCreateBean(bean.postId, bean.uid, commentId, ApiPostCommentBean(text, reply)))
        }, {
            it.data?.let {
                addComment(it)
            }

            PostPageCommentTrack().apply {
                bind(post)
                comment_id = it.data?.commentId ?: ""
            }.send()
            commentSent = true
        }, {
        })

        // Tracking runs only when a param was passed in, on an IO coroutine that is not tied to
        // the activity's lifecycle.
        param?.let {
            GlobalScope.launch(Dispatchers.IO) {
                postCommentInIo(it, reply, text)
            }
        }
    }

    /**
     * The attached video row, set by VideoItemHolder on attach and on tap and cleared on detach;
     * onPause and onResume drive playback through it.
     */
    private var videoHolder: VideoItemHolder? = null

    private fun addComment(data: TimelineComment) {
        // New comments go directly under the header, newest first. Example: with image, post and
        // header rows at 0, 1 and 2, the comment lands at 3 and the header at 2 is redrawn.
        val indexParent = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_HEADER }
        if (indexParent >= 0) {
            items.add(indexParent + 1, ItemWrapper(ITEM_TYPE_COMMENT, CommentData(data)))
            adapter.notifyItemInserted(indexParent + 1)
        }
        (items[indexParent].data as CommentHeaderData).also {
            // A negative count from the server is treated as 0 before one is added, so the header
            // shows at least 1 after a post.
            if (it.count < 0) {
                it.count = 0
            }
            it.count ++
        }
        adapter.notifyItemChanged(indexParent)
        // The first comment replaces the empty placeholder.
        val indexEmpty = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_EMPTY }
        if (indexEmpty >= 0) {
            items.removeAt(indexEmpty)
            adapter.notifyItemRemoved(indexEmpty)
        }
        ToastUtil.show("发送评论成功")
    }

    private fun removeComment(data: CommentData) {
        // A row matches only if it is a comment row whose postId and commentId both equal the
        // target's; an unmatched comment changes nothing.
        val indexComment = items.indexOfFirst {
            (it.data as? CommentData)?.let {
                it.comment.postId == data.comment.postId && it.comment.commentId == data.comment.commentId
            } ?: false && it.type == ITEM_TYPE_COMMENT
        }
        if (indexComment < 0) return
        items.removeAt(indexComment)
        adapter.notifyItemRemoved(indexComment)

        val indexParent = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_HEADER }
        (items[indexParent].data as CommentHeaderData).also {
            // The header count goes down by one but never below 0.
            if (it.count > 0) {
                it.count --
            }
        }
        adapter.notifyItemChanged(indexParent)

        // When the last comment is gone, the empty placeholder goes right under the header and any
        // footer row is dropped.
        val size = items.count { it.type == ITEM_TYPE_COMMENT }
        if (size <= 0) {
            val indexEmpty = indexParent + 1
            items.add(indexEmpty, ItemWrapper(ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
            adapter.notifyItemInserted(indexEmpty)

            val indexFooter = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_FOOTER }
            if (indexFooter >= 0) {
                items.removeAt(indexFooter)
                adapter.notifyItemRemoved(indexFooter)
            }
        }
    }

    private fun applyFamily(family: FamilyModelEntity) {
        // The family is stored first, so a later buildItems picks it up even when the post row
        // does not exist yet.
        this.family = family
        if (items.isEmpty()) {
            return
        }
        val index = items.indexOfFirst { it.type == ITEM_TYPE_POST }
        if (index < 0) {
            return
        }
        (items[index].data as PostData).family = family
        adapter.notifyItemChanged(index)
    }

    private fun onCommentLoaded(isRefresh: Boolean, comments: List<TimelineComment>, last: Boolean) {
        // commentSize counts the comment rows before this page is applied.
        val commentSize = items.count { it.type == ITEM_TYPE_COMMENT }
        // With no comments on screen and none returned, a single empty placeholder is added at the
        // end and load-more is turned off.
        if (commentSize <= 0 && comments.isEmpty()) {
            val indexEmpty = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_EMPTY }
            if (indexEmpty < 0) {
                items.add(ItemWrapper(ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
                adapter.notifyItemInserted(items.size - 1)
            }
            smart_refresh.setEnableLoadMore(false)
            return
        }

        val indexEmpty = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_EMPTY }
        if (indexEmpty >= 0) {
            items.removeAt(indexEmpty)
            adapter.notifyItemRemoved(indexEmpty)
        }

        val indexParent = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_HEADER }
        // A refresh replaces all comment rows with the new page right under the header, while
        // load-more appends at the end of the list. Example: with the header at 2 and 3 comment
        // rows, a page of 2 is announced at 6 and 7, and size becomes 5.
        val size = if (isRefresh) {
            if (commentSize > 0) {
                items.removeAll { it.type == ITEM_TYPE_COMMENT }
            }
            adapter.notifyItemRangeRemoved(indexParent + 1, commentSize)
            items.addAll(indexParent + 1, comments.map {
                ItemWrapper(ITEM_TYPE_COMMENT, CommentData(it))
            })
            adapter.notifyItemRangeInserted(indexParent + 1, comments.size)
            comments.size
        } else {
            items.addAll(comments.map {
                ItemWrapper(ITEM_TYPE_COMMENT, CommentData(it))
            })
            adapter.notifyItemRangeInserted(indexParent + 1 + commentSize, comments.size)
            commentSize + comments.size
        }
        // An empty refresh result puts the placeholder back and removes any footer.
        if (size <= 0) {
            items.add(indexParent + 1, ItemWrapper(ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
            adapter.notifyItemInserted(indexParent + 1)

            val indexFooter = items.indexOfFirst { it.type == ITEM_TYPE_COMMENT_FOOTER }
            if (indexFooter >= 0) {
                items.removeAt(indexFooter)
                adapter.notifyItemRemoved(indexFooter)
            }
        }
        // Load-more stays on until the server marks a page as the last.
        smart_refresh.setEnableLoadMore(!last)
    }

    /**
     * Mirrors the header's count into the bottom bar.
     */
    private fun setCommentCount(count: Int) {
        comment_count.text = count.toString()
    }

    /**
     * While the keyboard is up, a comment tap just closes the box. Otherwise it targets that
     * comment by storing it in tag, which postComment reads, and shows a reply hint naming the
     * user.
     */
    @SuppressLint("SetTextI18n")
    private fun replyTo(data: CommentData) {
        if (keyboardShown) {
            clearCommentInput()
        } else {
            comment_input_text.apply {
                hint = "回复：${data.user.nick}"
                tag = data

                requestFocus()
                KeyboardUtil.show(this)
            }
        }
    }

    /**
     * Opens the full-screen content viewer at the tapped page and, when a param exists, sends a
     * picture-click event off the main thread.
     */
    private fun openImage(data: ImageData, position: Int) {
        clearCommentInput()
        TimelinePostContentActivity.Starter(this, bean.content, position).start()
        param?.let {
            GlobalScope.launch(Dispatchers.IO) {
                openImageWork(it)
            }
        }
    }

    /**
     * Works like openImage for the video, with no page index and a video-click event.
     */
    private fun openVideo(data: VideoData) {
        clearCommentInput()
        TimelinePostContentActivity.Starter(this, bean.content).start()
        param?.let {
            GlobalScope.launch(Dispatchers.IO) {
                videoWork(it)
            }
        }
    }

    /**
     * Builds a behavior event from param with the click_picture name and passes it to
     * trackBehavior; any exception from either call is caught and dropped.
     */
    private fun CoroutineScope.openImageWork(param: MiddleGroundParam) {
        try {
            MiddleGroundComponent.trackBehavior(
                true,
                MiddleGroundComponent.buildBehaviorEvent(param.sceneId, "click_picture", param.behaviorValue,
                    param.itemId, param.position, param.token, param.expr)
            )
        } catch (e: Exception) {
        }
        launch(Dispatchers.Main) {
        }
    }

    /**
     * Works like openImageWork, with the click_video name.
     */
    private fun CoroutineScope.videoWork(param: MiddleGroundParam) {
        try {
            MiddleGroundComponent.trackBehavior(
                true,
                MiddleGroundComponent.buildBehaviorEvent(param.sceneId, "click_video", param.behaviorValue,
                    param.itemId, param.position, param.token, param.expr)
            )
        } catch (e: Exception) {
        }
        launch(Dispatchers.Main) {
        }
    }

    /**
     * The dialog needs a live window, so nothing is shown once the activity is finishing or
     * destroyed; the dialog's callback only removes the row from the local list.
     */
    private fun onLongClickComment(data: CommentData) {
        if (!isFinishing && !isDestroyed) {
            CommentActionDialog(this) {
                removeComment(data)
            }.show()
        }
    }

    /**
     * Builds the intent that opens this screen with a post and an optional param.
     */
    class PostLauncher(
        private val context: Context,
        private val post: TimelinePost,
        private val param: MiddleGroundParam? = null
    ) {

        fun start() {
            val intent = Intent(context, TimelinePostActivity::class.java)
            val it = post
            // A null or blank token or expr is set to an empty string on the passed post object
            // itself, before the post is put in the intent.
            if (it.token.isNullOrBlank()) {
                it.token = ""
            }
            if (it.expr.isNullOrBlank()) {
                it.expr = ""
            }
            intent.putExtra(EXTRA_POST, it)
            param?.also { m ->
                intent.putExtra(EXTRA_PARAM, m)
            }
            // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Reads rows straight from the activity's items list and uses each row's type as its view
     * type.
     */
    inner class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Unchecked cast: the caller must ask for the data class that matches the row's type, or
         * the cast fails where the value is used.
         */
        fun <T> getItem(index: Int): T {
            return items[index].data as T
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                ITEM_TYPE_IMAGE -> {
                    ImageItemHolder(inflater.inflate(R.layout.item_timeline_post_image, parent, false))
                }
                ITEM_TYPE_VIDEO -> {
                    VideoItemHolder(inflater.inflate(R.layout.item_timeline_post_video, parent, false))
                }
                ITEM_TYPE_POST -> {
                    PostItemHolder(inflater.inflate(R.layout.item_timeline_post_item_post, parent, false))
                }
                ITEM_TYPE_COMMENT_HEADER -> {
                    CommentHeaderHolder(inflater.inflate(R.layout.item_timeline_post_comment_header, parent, false))
                }
                ITEM_TYPE_COMMENT -> {
                    CommentItemHolder(inflater.inflate(R.layout.item_timeline_post_comment_item, parent, false))
                }
                ITEM_TYPE_COMMENT_EMPTY -> {
                    CommentEmptyHolder(inflater.inflate(R.layout.item_timeline_post_comment_empty, parent, false))
                }
                else -> {
                    // Footer rows, and any type not listed above, get the footer holder.
                    CommentFooterHolder(inflater.inflate(R.layout.item_timeline_post_comment_footer, parent, false))
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each holder's bind method infers T from its parameter, so the type check here picks
            // the data class to cast to.
            if (holder is ImageItemHolder) {
                holder.bind(getItem(position))
            } else if (holder is VideoItemHolder) {
                holder.bind(getItem(position))
            } else if (holder is PostItemHolder) {
                holder.bind(getItem(position))
            } else if (holder is CommentHeaderHolder) {
                holder.bind(getItem(position))
            } else if (holder is CommentItemHolder) {
                holder.bind(getItem(position))
            } else if (holder is CommentEmptyHolder) {
                holder.bind(getItem(position))
            } else if (holder is CommentFooterHolder) {
                holder.bind(getItem(position))
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }
    }

    /**
     * A square ViewPager of the post's images with a page counter; its pager adapter is built once
     * per holder and reads whatever data was last bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    inner class ImageItemHolder(val view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.layoutParams.apply {
                width = sWidth
                height = sWidth
            }

            // pages are built from the bound image list; a tap opens the full-screen viewer
            val adapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    // The pager may ask for its count before bind has set data, so unset data
                    // gives 0 pages.
                    return if (this@ImageItemHolder::data.isInitialized) data.images.size else 0
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = SafetySimpleDraweeView(container.context)
                    image.setImageURI(data.images[position].url)
                    image.setOnClickListener {
                        openImage(data, position)
                    }
                    container.addView(image)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }
            }
            view.timeline_images.apply {
                this.adapter = adapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onPageSelected(position: Int) {
                        // The selected page is saved in data so a rebind restores it; for example,
                        // page 0 of 3 shows 1/3.
                        data.indicator = position
                        view.timeline_indicator.text = "${position + 1}/" + adapter.count
                    }

                })
                setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        Logger.d("TimelinePostActivity.ViewPager.onTouch():$currentFocus")
                        // Swiping pages clears the comment box; returning false keeps the pager's
                        // own swipe handling.
                        if (event.action == MotionEvent.ACTION_MOVE) {
                            clearCommentInput()
                        }
                        return false
                    }
                })
            }
        }


        lateinit var data: ImageData

        @SuppressLint("SetTextI18n")
        fun bind(data: ImageData) {
            this.data = data
            view.timeline_images.apply {
                // The pager is told its data changed before currentItem is set, so the saved page
                // exists when it is selected; an empty image list leaves the counter blank.
                adapter?.notifyDataSetChanged()
                currentItem = data.indicator
            }
            view.timeline_indicator.text = if (data.images.size <= 0) "" else "${data.indicator + 1}/${data.images.size}"
        }

    }

    /**
     * Square video row that shares the activity's player; autoPlay decides whether attaching or
     * resuming starts playback.
     */
    inner class VideoItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.layoutParams.apply {
                width = sWidth
                height = sWidth
            }

            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

                // On attach the row becomes videoHolder and shows its cover. It plays at once only
                // when autoPlay is true, and the status icon is hidden in that case.
                override fun onViewAttachedToWindow(v: View) {
                    videoHolder = this@VideoItemHolder
                    videoData?.run {
                        itemView.apply {
                            video_cover.visibility = View.VISIBLE
                            video_cover.setImageURI(cover)
                            video_status.isInvisible = autoPlay
                            if (autoPlay) {
                                player.play(url, video_render, true)
                            }
                        }
                    }
                }

                // A detached row stops receiving onPause and onResume.
                override fun onViewDetachedFromWindow(v: View) {
                    videoHolder = null
                }

            })

            // A tap always starts playback from the bound url and shows the cover and the status
            // icon.
            itemView.onClick {
                videoHolder = this@VideoItemHolder
                videoData?.also { data ->
                    itemView.apply {
                        showCover(true)
                        video_status.visibility = View.VISIBLE
                        player.play(data.url, video_render, true)
                        Logger.d("showCover(true)")
                    }
                }
            }
            itemView.video_zoom_out.onClick {
                // Opens the full-screen viewer for the bound video.
                openVideo(videoData!!)
            }
        }

        var videoData: VideoData? = null
            private set

        fun bind(data: VideoData) {
            videoData = data
        }

        /**
         * Showing the cover is posted to the view's queue. Hiding waits 200 ms and is skipped if
         * the player is playing by then.
         */
        fun showCover(visible: Boolean) {
            if (visible) {
                itemView.post {
                    itemView.video_cover.visibility = View.VISIBLE
                }
            } else {
                itemView.postDelayed({
                    if (player.isPlaying) {
                        return@postDelayed
                    }
                    itemView.video_cover.visibility = View.GONE
                }, 200)
            }
        }

        var autoPlay = true
        fun isPaused() = !player.isPlaying
        fun pause() {
            // autoPlay records whether the video was playing at pause time, so resume restarts it
            // only in that case. Example: the user pauses, then the app goes to the background, so
            // autoPlay becomes false and resume leaves the video stopped.
            autoPlay = !isPaused()
            itemView.video_status.visibility = View.VISIBLE
            player.pause()
        }

        fun resume() {
            // Resume always shows the cover and, when autoPlay holds, plays the url of videoData,
            // or an empty string if none is bound.
            itemView.video_cover.visibility = View.VISIBLE
            if (autoPlay) {
                player.play(videoData?.url.orEmpty(), itemView.video_render, true)
            }
        }
    }

    inner class PostItemHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        init {
            // The level number gets a font loaded from assets plus a border, set once per holder.
            view.timelinePostFamilyLevelNum.run {
                val context = this.context
                typeface = Typeface.createFromAsset(context.assets, "fonts/DIN Alternate Bold.ttf")
                setBorderColor(Color.parseColor("#8A00B2"))
                setBorderSize(3.5f)
            }
        }

        fun bind(data: PostData) {
            // Blank text hides the content view.
            if (data.content.isNullOrBlank()) {
                view.post_content.visibility = View.GONE
            } else {
                view.post_content.apply {
                    visibility = View.VISIBLE
                    text = data.content
                }
            }
            var time = data.createTime
            // A createTime of 10 digits or fewer is treated as seconds and scaled to milliseconds;
            // for example, 1234567890 becomes 1234567890000.
            if (time.toString().length <= 10) {
                time *= 1000
            }
            val text = StringBuilder(TimeFormatter.format(Date(time))).apply {
                append("发布")
                // The info line is the formatted time plus a fixed suffix, then the visit count
                // only if it is positive, and the city only if it is not blank.
                if (data.visitCount > 0) {
                    append(" · 浏览了" + formatCount(data.visitCount) + "次")
                }
                if (!data.city.isNullOrBlank()) {
                    append(" · " + data.city)
                }
            }
            view.postInfo.text = text.toString()

            // The badge is hidden at the start of each bind, so a recycled view does not keep a
            // stale one. It shows only for a family with a positive id, a non-blank name and a
            // positive level.
            view.timelinePostFamily.visibility = View.GONE
            data.family?.takeIf {
                it.familyId > 0 && !it.name.isNullOrBlank() && it.fLevel > 0
            }?.also { family ->
                view.timelinePostFamily.visibility = View.VISIBLE
                view.timelinePostFamilyLevelNum.text = "${family.fLevel}"
                view.timelinePostFamilyName.text = family.name
                view.timelinePostFamily.onClick { v ->
                    AppRouter.goFamilyDetail(v.context, family)
                }
            }
        }

    }

    inner class CommentHeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bind(data: CommentHeaderData) {
            // A negative count shows as 0, and 0 drops the number from the header; the same value
            // goes to the bottom bar.
            val count = if (data.count > 0) data.count else 0
            if (count > 0) {
                view.comment_header.text = "评论（$count）"
            } else {
                view.comment_header.text = "评论"
            }
            setCommentCount(count)

            // Only the post's owner sees the tips banner, and it stays until its close button
            // stores false under showTimelineCommentTips in the default Pickle.
            if (bean.uid == UserManager.ins().uid) {
                if (Pickles.getDefaultPickle().getValue("showTimelineCommentTips", true)) {
                    view.comment_tips.visibility = View.VISIBLE
                    view.comment_divider.visibility = View.GONE
                    // Widens the small close button's touch area before it gets its click handler.
                    expandTouchArea(view.comment_tips_close, dpToPx(9), dpToPx(9), dpToPx(9), dpToPx(15))
                    view.comment_tips_close.onClick {
                        Pickles.getDefaultPickle().setValue("showTimelineCommentTips", false)
                        view.comment_tips.visibility = View.GONE
                        view.comment_divider.visibility = View.VISIBLE
                    }
                } else {
                    view.comment_tips.visibility = View.GONE
                    view.comment_divider.visibility = View.VISIBLE
                }
            }

        }

    }

    /**
     * One comment row. Clicks and long clicks on the content and the date are forwarded to the row
     * view, so the whole row reacts the same way.
     */
    inner class CommentItemHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(data: CommentData) {
            val it = data.user
            view.apply {
                comment_avatar.setImageURI(it.portrait)
                val uid = it.uid
                comment_avatar.onClick {
                    AppRouter.goUserCenter(this@TimelinePostActivity, uid)
                }
                comment_name.apply {
                    text = it.nick
                    setUserNameColor(it.isVipUser)
                }
                comment_vip_medal.isVisible = it.isVipUser
                // The poster badge marks comments written by the post's author.
                comment_poster.isVisible = data.comment.postUid == data.comment.commentUser.uid

                setOnLongClickListener {
                    // The delete menu opens only for the comment's author or the post's owner; the
                    // long press is consumed either way.
                    if (uid == UserManager.ins().uid || bean.uid == UserManager.ins().uid) {
                        onLongClickComment(data)
                    }
                    true
                }
                onClick {
                    replyTo(data)
                }

                comment_content.apply {
                    text = data.comment.content?.getContent(this@TimelinePostActivity) ?: ""
                    // LinkMovementMethod makes links in the content tappable, and the transparent
                    // highlight hides the press color on a tapped link.
                    movementMethod = LinkMovementMethod.getInstance()
                    highlightColor = Color.TRANSPARENT
                    // The content view handles its own touches, so its click and long click are
                    // passed on to the row view to keep reply and delete working.
                    onLongClick {
                        this@CommentItemHolder.view.performLongClick()
                    }
                    onClick {
                        this@CommentItemHolder.view.performClick()
                    }
                }

                comment_date.apply {
                    text = data.timestamp
                    onLongClick {
                        this@CommentItemHolder.view.performLongClick()
                    }
                    onClick {
                        this@CommentItemHolder.view.performClick()
                    }
                }
            }
        }

        /**
         * Opens the user's profile for a positive id. ClickGuard drops fast repeat taps, and the
         * launched job is handed to ViewJobBinder along with the clicked view.
         */
        inner class UserClickListener(private val userId: Int, private val holder: CommentItemHolder, data: CommentData) : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    if (userId > 0) {
                        UserInfoActivity.Builder(this@TimelinePostActivity, userId).start()
                    }
                }
                ViewJobBinder.bind(job, v)
            }
        }

        /**
         * Runs replyTo on the main thread, with the same fast-tap filter and job binding as
         * UserClickListener.
         */
        inner class ReplyClickListener(private val holder: CommentItemHolder, private val data: CommentData) : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    replyTo(data)
                }
                ViewJobBinder.bind(job, v)
            }
        }

        /**
         * Applies the same permission rule as the row's long press, checked against LoginManager's
         * uid; it always reports the long press as handled.
         */
        inner class CommentLongClickListener(private val userId: Int, private val holder: CommentItemHolder, private val data: CommentData) : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The comment's author or the post's owner may open the menu
                    if (userId != LoginManager.getInstance().uid) {
                        val uid = requireBean().uid
                        val loginManager = LoginManager.getInstance()
                        if (uid == loginManager.uid) {
                            onLongClickComment(data)
                        }
                    } else {
                        onLongClickComment(data)
                    }
                }
                ViewJobBinder.bind(job, v)
                return true
            }
        }
    }

    /**
     * Null or blank texts leave the layout's default wording in place.
     */
    inner class CommentEmptyHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: CommentEmptyData) {
            data.main?.takeIf { !it.isNullOrBlank() }?.run {
                view.comment_empty_content.text = this
            }
            data.sub.takeIf { !it.isNullOrBlank() }?.run {
                view.comment_empty_sub_content.text = this
            }
        }
    }

    inner class CommentFooterHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: CommentFooterData) {
            view.footer_content.text = data.content
        }
    }

    /**
     * Closes the owner's tips banner and stores the hide flag with put instead of setValue.
     */
    class BindClickListener(private val holder: CommentHeaderHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // Ignore repeated taps
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                with(holder) {
                    val hide = view.findViewById<FrameLayout>(R.id.comment_tips)
                    hide.visibility = View.GONE
                    view.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                    Pickles.getDefaultPickle().put("showTimelineCommentTips", false)
                }
            }
            ViewJobBinder.bind(job, v)
        }
    }

    /**
     * Forwards a guarded click to the comment row's view.
     */
    class PerformClickListener(private val holder: CommentItemHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                holder.view.performClick()
            }
            ViewJobBinder.bind(job, v)
        }
    }

    /**
     * Pairs a row type with its data. Two wrappers are equal when both type and data are equal,
     * and hashCode combines them as 31 times type plus data's hash, using 0 for null data.
     */
    class ItemWrapper<T>(
        val type: Int,
        val data: T
    ) {
        override fun equals(other: Any?): Boolean {
            if (other !is ItemWrapper<*>) return false
            return type == other.type && data == other.data
        }

        override fun hashCode(): Int {
            var result = type
            result = 31 * result + (data?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Wrapper(type=$type, data=$data)"
        }

    }

    companion object {
        /**
         * Intent extra keys shared by PostLauncher and onCreate.
         */
        private const val EXTRA_POST = "extra_post"
        private const val EXTRA_PARAM = "extra_param"

        /**
         * Row types, also used as RecyclerView view types; PostAdapter falls back to the footer
         * holder for any value it does not list.
         */
        private const val ITEM_TYPE_IMAGE = 1
        private const val ITEM_TYPE_VIDEO = 2
        private const val ITEM_TYPE_POST = 3
        private const val ITEM_TYPE_COMMENT_HEADER = 4
        private const val ITEM_TYPE_COMMENT = 5
        private const val ITEM_TYPE_COMMENT_EMPTY = 6
        private const val ITEM_TYPE_COMMENT_FOOTER = 7
    }
}
