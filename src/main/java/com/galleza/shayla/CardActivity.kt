/*
 * Shows one user's voice cards in a vertical list that pages one card at a time and loops without
 * end, and plays the voice, plus any video background, of the card that settles into view.
 * Launcher packs the cards, user and start index into Intent extras, and loadIntentExtras reads
 * them back. The adapter reports Int.MAX_VALUE items and maps each position onto the card list
 * with a modulo. A single CardPlayHolder is rebound to the visible holder by playCard after each
 * idle scroll, deletion or recommend change, and the lifecycle callbacks pause and resume it. The
 * card owner gets a share button plus delete and set-recommended actions; visitors get a love
 * button that sends likes through CardLikeApi.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.BackgroundType
import com.galleza.shayla.bean.CardBean
import com.galleza.shayla.bean.CardStatus
import com.galleza.shayla.bean.LikeRequestResult
import com.galleza.shayla.custom.HomeBigAvatarView
import com.galleza.shayla.custom.LoveAnimView
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.dialog.CommonShareDialog
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.http.ApiCardRelationLikeParam
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.util.reqWithViewModel
import com.galleza.shayla.view.like_scroll.LikeScrollView
import com.galleza.shayla.viewmodel.VoiceCardViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import androidx.recyclerview.widget.PagerSnapHelper
import app.api.CardLikeApi
import lib.app.module.remote.UserRemote
import lib.app.module.repository.user.ext.UserModelObserver
import core.app.main.share.ShareInfo
import com.galleza.shayla.util.onClick
import app.viewmodel.ViewModelStoreHolder
import com.galleza.shayla.view.like_scroll.LikeScrollHelper as ViewJobBinder
import app.login.UserManager
import app.log.Logger
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import java.util.ArrayList

class CardActivity : BaseActivity() {

    /**
     * Stays -1 when the "user_id" extra is missing; setUserId stores it and derives viewingOther
     * at the same time.
     */
    private var userId = -1
    private var cardBean = arrayListOf<CardBean>()
    private var userModel: UserModel? = null
    /**
     * True when userId differs from the logged-in uid. It hides the more button and switches every
     * holder from the owner's share, checking and recommend UI to the visitor's love UI.
     */
    private var viewingOther = false
    /**
     * Set in onPause so that onResume restarts playback only when the player was at least in PLAY
     * state.
     */
    private var wasPlaying = false
    /**
     * Index into cardBean of the card shown first; initRecyclerView adds a large multiple of the
     * list size to it.
     */
    private var cardPosition = -1
    /**
     * Read from the "can_opt" extra. False hides the more button and the recommend badge, even on
     * the owner's own cards.
     */
    private var canOpt = true

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: VoiceCardAdapter
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * One player shared by all holders. playCard hands it the views of whichever holder is
     * visible, so holders never own a player.
     */
    private var playHolder = CardPlayHolder()

    private fun showDeleteDialogFor(
        voiceCard: CardBean,
        position: Int
    ) {
        // The list must keep at least one card, and the recommended card cannot be deleted. Both
        // cases end with a toast before any dialog opens.
        if (cardBean.size <= 1) {
            ToastUtil.show("只有一张声音卡片不能删除哦")
            return
        }
        if (voiceCard.isRecommend == 1) {
            ToastUtil.show("推荐卡片不可删除哦")
            return
        }
        IkAlertDialog.Builder(this).apply {
            setMessage(com.galleza.shayla.R.string.voice_card_delete_tips)
            setNegativeButton(com.galleza.shayla.R.string.cancel, null)
            setPositiveButton(
                com.quavatro.meelivevideo.R.string.confirm
            ) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first; the removal only happens after the server
                // confirms it in delItemReal.
                delItemReal(voiceCard, position)
            }
            show()
        }
    }

    private fun delItemReal(
        voiceCard: CardBean,
        position: Int
    ) {
        val mLoadingDialog = ShaylaLoadingDialog.Builder(this).build()
        // Sends a delete request for this single card id. A null result is ignored, and only a
        // non-null result dismisses the loading dialog.
        UserRemote.deleteVoiceCards(listOf(voiceCard.id))
            .doOnNext { result ->
                if (result != null) {
                    mLoadingDialog.dismiss()
                    // Success needs both the response envelope and its inner data flag. Otherwise
                    // the server message is shown, or a fallback toast when that message is blank.
                    if (result.isSuccess && result.data?.isSuccess == true) {
                        val uid = UserManager.ins().uid
                        val manager = UserModelRepositoryGlue.of(uid)
                            .getRepository()
                        // The repository keys each card as "uid:cardId" under the logged-in uid,
                        // so the cached card list drops this card too.
                        manager.cardRepository.remove(uid, "$uid:${voiceCard.id}")

                        // Paused before the list changes, because after removal the holder bound
                        // to the player may show a different card.
                        playHolder.pause()

                        cardBean.remove(voiceCard)
                        // A full refresh is needed because every endless position maps to a card
                        // through a modulo, so removing one card shifts the mapping of all
                        // positions.
                        mAdapter.notifyDataSetChanged()
                        // The 300 ms delay lets the new layout settle before playCard asks the
                        // layout manager for the first visible position.
                        mRecyclerView.postDelayed({ playCard() }, 300L)

                        ToastUtil.show("删除成功")
                    } else {
                        val msg = result.errorMessage
                        ToastUtil.show(if (msg.isNullOrBlank()) "网络不给力" else msg)
                    }
                }
            }.subscribe()
    }

    private fun initBar() {
        // The title sits below the status bar, which is drawn transparent over the content (see
        // isStatusBarColorTransparent).
        findViewById<Guideline>(R.id.title_guideline)
            .setGuidelineBegin(getStatusBarHeight(this))
        findViewById<ImageView>(R.id.card_back).run {
            onClick {
                onBackPressed()
            }
        }
        // The more menu exists only for the card owner and only when canOpt allows it.
        if (!viewingOther && canOpt) {
            findViewById<ImageView>(R.id.card_more).run {
                visibility = View.VISIBLE
                onClick {
                    CardActionDialog(this@CardActivity) { type ->
                        val index = mLayoutManager.findFirstVisibleItemPosition() % cardBean.size
                        Logger.d("CardActivity.opt():position = $index, ${cardBean.size}")
                        if (index < 0 || index >= cardBean.size) {
                            return@CardActionDialog
                        }
                        // Type 1 sets the card as recommended and type 2 asks to delete it; any
                        // other type does nothing.
                        when (type) {
                            1 -> {
                                setRecommend(cardBean[index], index)
                            }
                            2 -> {
                                showDeleteDialogFor(cardBean[index], index)
                            }
                            else -> { }
                        }
                    }.show()
                }
            }
        } else {
            findViewById<ImageView>(R.id.card_more).visibility = View.GONE
        }
    }

    private fun setRecommend(
        voiceCard: CardBean,
        position: Int
    ) {
        // Only a card that is not yet recommended and not in the CHECKING, NOPASS or DELETE state
        // may become recommended; each refusal shows its own toast.
        if (voiceCard.isRecommend == 1) {
            ToastUtil.show("该卡片已是推荐卡片")
            return
        }
        if (voiceCard.status == CardStatus.CHECKING.type) {
            ToastUtil.show("审核中的卡片不可设为推荐哦")
            return
        }
        if (voiceCard.status == CardStatus.NOPASS.type) {
            ToastUtil.show("审核不通过的卡片不可设为推荐哦")
            return
        }
        if (voiceCard.status == CardStatus.DELETE.type) {
            ToastUtil.show("已删除的卡片不可设为推荐哦")
            return
        }
        // On success, every card that was recommended in the same tabId loses the flag and the
        // chosen card gains it. Locally, each tab then has one recommended card.
        observeResult(voiceCardViewModel.setRecommend(voiceCard.id)) {
            if (it.isSuccess && it.data?.isSuccess == true) {
                playHolder.pause()
                // Example: A (tab 1, recommended), B (tab 1), C (tab 2, recommended). Recommending
                // B collects A and B, so A becomes 0, B becomes 1 and C stays 1.
                val removes = mutableListOf<CardBean>()
                cardBean
                    .forEach { card ->
                        if ((card.isRecommend == 1 && card.tabId == voiceCard.tabId)
                            || card.id == voiceCard.id
                        ) {
                            removes.add(card)
                        }
                    }
                removes.forEach { card ->
                    if (card.id == voiceCard.id) {
                        voiceCard.isRecommend = 1
                    } else {
                        card.isRecommend = 0
                    }
                }
                mAdapter.notifyDataSetChanged()
                mRecyclerView.postDelayed({ playCard() }, 300L)
                ToastUtil.show("设为推荐卡片成功")
                // Reloads the repository for the viewed user so its cached data picks up the new
                // recommendation.
                UserModelRepositoryGlue.of(userId).refresh()
            } else {
                ToastUtil.show("网络不给力")
            }
        }
    }

    /**
     * Built from a factory created with the application rather than from this activity's own
     * ViewModelStore.
     */
    private val voiceCardViewModel: VoiceCardViewModel by lazy {
        ViewModelStoreHolder.createAppFactory(
            GlobalContext.getApplication()
        ).get(VoiceCardViewModel::class.java)
    }

    /**
     * Every holder observes this one source, so all cards show the same user's avatar, name, birth
     * and location.
     */
    private val userModelLiveData = MutableLiveData<UserModel>()

    private fun loadIntentExtras() {
        intent.extras?.run {
            // Runs first so that viewingOther is known before initBar and the holders read it.
            setUserId(getInt("user_id", -1))
            (getSerializable("card_bean") as? Array<*>)?.let { cards ->
                cardBean = arrayListOf()
                // Only elements that really are CardBean are kept; anything else in the array is
                // dropped.
                cards.forEach {
                    if (it is CardBean) cardBean.add(it)
                }
            }
            userModel = getParcelable("user_model")
            cardPosition = getInt("card_position", 0)
            canOpt = getBoolean("can_opt", true)
        }
        // A user model passed in the extras is posted directly. Otherwise the repository for
        // userId is observed, and each non-null wrapper's user is converted with toModel and
        // posted.
        userModel?.run { userModelLiveData.postValue(this) } ?: run {
            UserModelObserver.observe(
                UserModelRepositoryGlue.of(userId), this, Observer<UserModelWrapper> { wrapper ->
                    wrapper?.run { userModelLiveData.postValue(user.toModel()) }
                })
        }
    }

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.card_recyclerview)
        mAdapter = VoiceCardAdapter()
        // With one card, vertical scrolling is switched off, so the endless list of that single
        // card cannot be swiped.
        mLayoutManager = object : SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return if (cardBean.size > 1) super.canScrollVertically() else false
            }
        }
        // Prefetches one item ahead, so the next card is laid out before the user swipes to it.
        mLayoutManager.isItemPrefetchEnabled = true
        mLayoutManager.initialPrefetchItemCount = 1
        mRecyclerView.layoutManager = mLayoutManager
        // A drag pauses playback, and reaching idle after the snap plays the new card; the
        // settling state does nothing.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCard()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    playHolder.pause()
                }
            }
        })
        // Keeps up to 8 off-screen holders bound, so swiping back does not rebind them through
        // onBindViewHolder.
        mRecyclerView.setItemViewCacheSize(8)
        mRecyclerView.adapter = mAdapter
        // Starts deep inside the Int.MAX_VALUE range so the user can scroll up as well as down.
        // Example: cardPosition 1 with 4 cards gives 400001, and 400001 % 4 is 1.
        mRecyclerView.scrollToPosition(cardPosition + cardBean.size * 100000)
        // Deferred so the scroll above is laid out before playCard looks up the visible holder.
        mRecyclerView.postDelayed({ playCard() }, 300L)
        // Snapping makes each fling settle on one whole card, so the first visible position is the
        // card on screen.
        PagerSnapHelper().attachToRecyclerView(mRecyclerView)
    }

    inner class VoiceCardAdapter : RecyclerView.Adapter<VoiceCardAdapter.VoiceCardViewHolder>() {

        /**
         * Decodes three SVGA assets asynchronously. Each completion stores its entity, applies it
         * to every holder queued while decoding, then sets the queue to null. On error the entity
         * stays null and its holders stay queued.
         */
        init {
            // inject svga into all card holder
            SVGAParser(GlobalContext.getContext()).run {
                decodeFromAssets("home/home_avatar_wave.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onError() {}

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            waveSvga = videoItem
                            waveHolders?.forEach {
                                it.playWave(waveSvga!!)
                            }
                            waveHolders = null
                        }
                    })
                decodeFromAssets("home/home_love_btn.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onError() {}

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            loveBtnSvga = videoItem
                            loveBtnHolders?.forEach {
                                it.setLoveBtn(loveBtnSvga!!)
                            }
                            loveBtnHolders = null
                        }
                    })
                decodeFromAssets("home/home_love_heart.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onError() {}

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            loveHeartSvga = videoItem
                            loveHeartHolders?.forEach {
                                it.setLoveHeart(loveHeartSvga!!)
                            }
                            loveHeartHolders = null
                        }
                    })
            }
        }

        private var waveSvga: SVGAVideoEntity? = null
        private var loveBtnSvga: SVGAVideoEntity? = null
        private var loveHeartSvga: SVGAVideoEntity? = null

        /**
         * Holders that were bound before their animation finished decoding. A queue becomes null
         * once its animation is applied, and the ?. calls then skip it.
         */
        private var waveHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveBtnHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveHeartHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()

        /**
         * Empties the queues so destroyed holders are no longer reachable from pending decode
         * callbacks.
         */
        fun clearHolders() {
            waveHolders?.clear()
            loveBtnHolders?.clear()
            loveHeartHolders?.clear()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceCardViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.voice_card_item, parent, false)
            return VoiceCardViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: VoiceCardViewHolder, position: Int) {
            // An empty list binds nothing, and the modulo turns any endless position into a real
            // card index.
            if (cardBean.isNotEmpty() && position >= 0) {
                val index = position % cardBean.size
                holder.bind(cardBean[index])
            }
        }

        override fun getItemCount(): Int {
            // Makes the list effectively endless; every index into cardBean goes through a modulo
            // of the real size.
            return Int.MAX_VALUE
        }

        inner class VoiceCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Rebinds the recycled views to a card: a new like helper, a cover image, the user
             * observer, the owner or visitor controls and the SVGA animations.
             */
            fun bind(cardBean: CardBean) {
                bean = cardBean
                guideline.setGuidelineBegin(
                    getStatusBarHeight(
                        this@CardActivity
                    )
                )
                initLikeHelper(cardBean)
                // Video cards show coverUrl as a still image, because backgroundUrl holds the
                // video itself (see bindVideoVoiceHolder). Other cards show backgroundUrl
                // directly.
                val cover =
                    if (cardBean.backgroundType == BackgroundType.VIDEO.type)
                        cardBean.coverUrl
                    else
                        cardBean.backgroundUrl
                loadCover(cover)
                // Called on every bind with the same observer and owner; LiveData ignores such a
                // repeat registration instead of adding a second one.
                registerUserObserver()
                setWatchOtherDifferent(cardBean, cover)
                registerHolders(waveSvga, loveBtnSvga, loveHeartSvga)
            }

            private fun showUserInfo(userModel: UserModel) {
                mAvatar.setAvatar(userModel.portrait, userModel.gender)
                mAvatar.setInfo(userModel.nick.trimSpecialChars(), userModel.birth, userModel.gender)
                mAvatar.setLocation(userModel.location)
            }

            /**
             * Hands this holder's views to the shared player. The video URL is passed only for
             * video-background cards and is empty otherwise, and the voice URL is empty when no
             * card is bound.
             */
            fun bindVideoVoiceHolder(holder: CardPlayHolder) {
                holder.bind(mCover, bean?.voiceUrl ?: "", mRenderView,
                    if (bean?.backgroundType == BackgroundType.VIDEO.type)
                        bean?.backgroundUrl ?: "" else "")
                holder.avatarView = mAvatar
                holder.progressBar = progressBar
                holder.playerController = likeHelper
                holder.overlayView = playView
                // A tap anywhere on the card goes to the player's clickListener, the same callback
                // onResume uses to restart playback.
                itemView.onClick { holder.clickListener.invoke() }
                holder.position = adapterPosition
            }

            /**
             * A BLACK relation shows the server message and leaves likeStatus untouched. Otherwise
             * the card is marked liked, so later binds show it loved without animation. The
             * complete callback sets the first-loved state on the view.
             */
            private fun firstLoveClick(voiceCardBean: CardBean) {
                reqWithViewModel(CardLikeApi::class.java, {
                    likeCardRelation(ApiCardRelationLikeParam(voiceCardBean.uid, voiceCardBean.id))
                }, { result ->
                    val likeResult = result.data
                    if (likeResult != null) {
                        if (likeResult.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                            ToastUtil.show(likeResult.message)
                            return@reqWithViewModel
                        }
                        voiceCardBean.likeStatus = 1
                        Logger.d(formatLog("first love click success"))
                    }
                }, complete = {
                    loveAnimView.setFirstLoved(true)
                })
            }

            /**
             * Sends the extra click count for a card already loved once; likeStatus is not changed
             * here.
             */
            private fun moreLoveClick(voiceCardBean: CardBean, clickCount: Int) {
                reqWithViewModel(CardLikeApi::class.java, {
                    likeCardRelation(ApiCardRelationLikeParam(voiceCardBean.uid, voiceCardBean.id, clickCount))
                }, { result ->
                    val likeResult = result.data
                    if (likeResult != null) {
                        if (likeResult.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                            ToastUtil.show(likeResult.message)
                            return@reqWithViewModel
                        }
                        Logger.d(formatLog("more love click $clickCount success"))
                    }
                })
            }

            private fun registerUserObserver() {
                userModelLiveData.observe(
                    this@CardActivity,
                    userCallback
                )
            }

            /**
             * Created once per holder, so rebinding reuses the same observer; null values are
             * ignored.
             */
            private val userCallback: Observer<UserModel> = Observer { if (it != null) showUserInfo(it) }

            /**
             * Replaced on each bind, and also given to the shared player as its playerController.
             */
            private var likeHelper: ViewJobBinder? = null
            private var bean: CardBean? = null

            private val mAvatar = itemView.findViewById<HomeBigAvatarView>(R.id.home_avatar_view)
            private val mLikeScrollView = itemView.findViewById<LikeScrollView>(R.id.home_like_scroll_view)
            private val mShare = itemView.findViewById<View>(R.id.share_card)
            private val loveAnimView = itemView.findViewById<LoveAnimView>(R.id.home_love_anim_view)
            private val mLoveAnimViewGroup = itemView.findViewById<View>(R.id.viewgroup_love_anim_view)
            private val guideline = itemView.findViewById<Guideline>(R.id.status_bar_guideline)
            private val mChecking = itemView.findViewById<TextView>(R.id.checking)
            private val mCover = itemView.findViewById<SimpleDraweeView>(R.id.cover)
            private val mRenderView = itemView.findViewById<TextureRenderView>(R.id.render)
            private val playView = itemView.findViewById<View>(R.id.play_call)
            private val progressBar = itemView.findViewById<ProgressBar>(R.id.home_progress_bar)
            private val mRecommend = itemView.findViewById<View>(R.id.recommend)

            fun playWave(wave: SVGAVideoEntity) {
                mAvatar.setWaveSvga(wave)
                // The animation is attached always, but started only when the avatar is currently
                // showing its wave.
                if (mAvatar.isWaveShowing()) mAvatar.startWave()
            }

            private fun loadCover(cover: String?) {
                mCover.setImageURI(cover)
                mCover.visibility = View.VISIBLE
            }

            private fun initLikeHelper(voiceCard: CardBean) {
                likeHelper = ViewJobBinder(mLikeScrollView, voiceCard.uid, voiceCard.id)
            }

            fun setLoveBtn(loveBtn: SVGAVideoEntity) {
                loveAnimView.setLoveBtnEntity(loveBtn)
            }

            fun setLoveHeart(loveHeart: SVGAVideoEntity) {
                loveAnimView.setLoveHeartEntity(loveHeart)
            }

            /**
             * Applies each animation that is already decoded, or queues this holder for it. A
             * holder bound several times before decoding ends is queued more than once and gets
             * the animation again.
             */
            fun registerHolders(
                wave: SVGAVideoEntity?,
                loveBtn: SVGAVideoEntity?,
                loveHeart: SVGAVideoEntity?
            ) {
                if (wave != null) {
                    playWave(wave)
                } else {
                    waveHolders?.add(this)
                }
                if (loveBtn != null) {
                    setLoveBtn(loveBtn)
                } else {
                    loveBtnHolders?.add(this)
                }
                if (loveHeart != null) {
                    setLoveHeart(loveHeart)
                } else {
                    loveHeartHolders?.add(this)
                }
            }

            /**
             * The owner sees share, the checking label and the recommend badge. A visitor sees the
             * love button with its listener and liked state.
             */
            fun setWatchOtherDifferent(voiceCard: CardBean, cover: String?) {
                if (!viewingOther) {
                    mShare.visibility = View.VISIBLE
                    mLoveAnimViewGroup.visibility = View.GONE
                    mShare.onClick {
                        // The share dialog only opens while the activity is neither finishing nor
                        // destroyed.
                        if (!isFinishing && !isDestroyed) {
                            CommonShareDialog(this@CardActivity).apply {
                                setShareInfo(ShareInfo().apply {
                                    type = 1001
                                    id = voiceCard.id
                                    imageUrl = cover ?: ""
                                    uid = voiceCard.uid
                                    backgroundId = voiceCard.backgroundId.toString()
                                    dramaId = voiceCard.dramaId.toString()
                                })
                                show()
                            }
                        }
                    }
                    mChecking.visibility =
                        if (voiceCard.status == CardStatus.CHECKING.type)
                            View.VISIBLE
                        else
                            View.INVISIBLE
                    if (voiceCard.isRecommend == 1 && canOpt) {
                        mRecommend.visibility = View.VISIBLE
                    } else {
                        mRecommend.visibility = View.GONE
                    }
                } else {
                    mRecommend.visibility = View.GONE
                    mLoveAnimViewGroup.visibility = View.VISIBLE
                    mShare.visibility = View.INVISIBLE
                    // Rebuilt on each bind so the listener captures the card now shown, not the
                    // one the recycled view showed before.
                    loveAnimView.setOnLoveClickListener(object : LoveAnimView.OnLoveClickListener {
                        override fun onFirstLove() {
                            firstLoveClick(voiceCard)
                        }

                        override fun onMoreLove(clickCount: Int) {
                            moreLoveClick(voiceCard, clickCount)
                        }
                    })
                    // Restores the liked state without animation, so a recycled view reflects this
                    // card's likeStatus.
                    if (voiceCard.likeStatus == 1) {
                        loveAnimView.setLovedWithoutAnim(true)
                    } else {
                        loveAnimView.setLovedWithoutAnim(false)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the extras set viewingOther, canOpt, cardBean and cardPosition, which
        // initBar and initRecyclerView read.
        setContentView(R.layout.card_layout)
        loadIntentExtras()
        initBar()
        initRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared player is stopped and released before the SVGA queues are cleared.
        playHolder.stop()
        playHolder.release()
        mAdapter.clearHolders()
    }

    override fun onPause() {
        super.onPause()
        // Records whether playback was at least at PLAY, and pauses only in that case.
        wasPlaying = playHolder.playState
            .isAtLeast(CardPlayHolder.PlayState.PLAY)
        if (wasPlaying) {
            playHolder.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPlaying) {
            // Resumes through the same click callback a tap on the card triggers.
            playHolder.clickListener.invoke()
        }
    }

    override fun onStop() {
        super.onStop()
        // Asks the player to show the cover image again while the activity is stopped.
        playHolder.setCoverVisible()
    }

    /**
     * Rebinds the player to the holder at the first visible position when that holder exists. It
     * plays either way, so if no holder is laid out yet the last bound card plays.
     */
    private fun playCard() {
        val viewHolder =
            mRecyclerView.findViewHolderForAdapterPosition(mLayoutManager.findFirstVisibleItemPosition())
        if (viewHolder != null) {
            (viewHolder as VoiceCardAdapter.VoiceCardViewHolder).bindVideoVoiceHolder(playHolder)
        }
        playHolder.play()
    }

    private fun setUserId(userId: Int) {
        this.userId = userId
        // Compared with the logged-in uid, so the default -1 also counts as viewing another user.
        viewingOther = (this.userId != UserManager.ins().uid)
        Logger.d(formatLog("userId=$userId 是否查看他人 $viewingOther"))
    }

    /**
     * Builds the Intent extras for CardActivity; each key must match the key loadIntentExtras
     * reads.
     */
    class Launcher(
        private val context: Context,
        private val userId: Int,
        private val beans: Array<CardBean>,
        private val userModel: UserModel? = null,
        private val cardPosition: Int = 0,
        private val canOpt: Boolean = true
    ) {

        fun launch() {
            context.startActivity(Intent(context, CardActivity::class.java).apply {
                putExtra("card_bean", beans)
                putExtra("user_id", userId)
                putExtra("card_position", cardPosition)
                putExtra("can_opt", canOpt)
                // "user_model" is added only when a model is given; otherwise the activity loads
                // the user from the repository.
                userModel?.run { putExtra("user_model", userModel as Parcelable) }
            })
        }
    }

    /**
     * The status bar is drawn transparent, so the title and card guidelines add the status bar
     * height themselves.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }
}
