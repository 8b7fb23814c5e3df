/*
 * Shows a strip of gift bulletins and polls the server for new ones while the view is attached.
 * Attaching sets `visible` and schedules `timerRunnable`, which calls `getGiftBulletin`. A
 * bulletin with a new id is cached in `store`, built into an item view and added to `container`.
 * `animateItemsUp` then slides the items one row upward, and polling is rescheduled after
 * `interval` ms, or after 5000 ms on repeats, empty results or errors. Detaching clears `visible`,
 * so no further poll is posted. The last stored bulletin is shown again when a new instance first
 * attaches.
 */
package com.galleza.shayla.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.api.GiftApi
import app.media.KeyValueStore
import app.media.bindToView
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.http.ApiGiftBulletinBean
import com.galleza.shayla.util.analyzeHighlights
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.toJsonString
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import sdk.base.core.context.GlobalContext
import app.log.Logger

class PublicScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Mirrors attachment state through `setVisibleStatus`; when false, `restartTimer` posts
     * nothing and `onBulletinReceived` ignores new bulletins.
     */
    private var visible = false
    /**
     * Only its id is read, to tell a repeated poll result from a new bulletin.
     */
    private var currentBulletin: ApiGiftBulletinBean? = null

    private val itemHeight = 46.dpToPx()
    private val horizontalPadding = 4.dpToPx()
    /**
     * Negative so items move up by exactly one row; with `itemHeight` = 46 dp, each animation ends
     * at -46 dp in pixels.
     */
    private val slideDistance: Float = -itemHeight.toFloat()
    private val animDuration = 1000

    private var animatorSet: AnimatorSet? = null

    /**
     * Inflated without a parent and then added in `init` at height `itemHeight`, so only one item
     * row is visible at a time.
     */
    private val rootView = View.inflate(context, R.layout.item_public_screen, null)
    private val btnPublish by lazy { rootView.findViewById<TextView>(R.id.btn_publish) }
    private val container = rootView.findViewById<LinearLayout>(R.id.container)

    /**
     * Holds the last accepted bulletin as JSON under "key_gift_bulletin", so the strip is not
     * empty before the first poll returns.
     */
    private val store = KeyValueStore("PublicScreenStore")

    init {
        orientation = VERTICAL
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, itemHeight))
        btnPublish.onClick {
            val param = WebKitParam(GlobalContext.getString(R.string.kh_public_screen_regulation), true)
            param.canLongClick = false
            InKeWebActivity.openLinkNoLimit(context, param)
        }

        // Both branches run the same restore; the listener defers it until the view is attached.
        if (isAttachedToWindow) {
            // The literal JSON is passed as the default for this key.
            val jsonData = store["key_gift_bulletin", """{"id":"","interval":3000,"level":3,"text":{"content":"用户甲赠送了甜新幸福摩天轮*1","content_sub":"一起来祝福他们吧🎉🎉🎉","highlights":[{"actions":[{"name":"color","param":{"textColor":"#8536FF"}}],"ranges":[[0,2],[6,7]]},{"actions":[{"name":"color","param":{"textColor":"#FF9252"}}],"ranges":[[8,14]]}]},"ts":1587957569}"""]
            // Malformed JSON becomes null, and `addBulletinItem` ignores null, so nothing is
            // shown.
            val cache = try {
                getGson().fromJson(jsonData, ApiGiftBulletinBean::class.java)
            } catch (ex: Exception) {
                if (InkeConfig.isDebugPkg) {
                    Logger.error(ex.toString())
                }
                null
            }
            addBulletinItem(cache)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removed first so the restore runs only on the first attach, not on every
                    // re-attach.
                    removeOnAttachStateChangeListener(this)
                    val jsonData =
                        store["key_gift_bulletin", """{"id":"","interval":3000,"level":3,"text":{"content":"用户甲赠送了甜新幸福摩天轮*1","content_sub":"一起来祝福他们吧🎉🎉🎉","highlights":[{"actions":[{"name":"color","param":{"textColor":"#8536FF"}}],"ranges":[[0,2],[6,7]]},{"actions":[{"name":"color","param":{"textColor":"#FF9252"}}],"ranges":[[8,14]]}]},"ts":1587957569}"""]
                    val cache = try {
                        getGson().fromJson(jsonData, ApiGiftBulletinBean::class.java)
                    } catch (ex: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            Logger.error(ex.toString())
                        }
                        null
                    }
                    addBulletinItem(cache)
                }

                override fun onViewDetachedFromWindow(v: View) {

                }

            })
        }
    }

    /**
     * Appends the new item below the existing one, trims to two children and slides both up so the
     * newest fills the visible row.
     */
    private fun addBulletinItem(bulletin: ApiGiftBulletinBean?) {
        bulletin?.run {
            container.addView(
                createItemView(this),
                LayoutParams(LayoutParams.MATCH_PARENT, itemHeight)
            )

            // keep at most two items, the older one scrolls out
            if (container.childCount > 2) {
                // Example: with one item shown, adding a second gives a count of 2 and nothing is
                // removed; a third add gives 3, so index 0, the oldest, is dropped.
                container.removeViewAt(0)
            }

            animateItemsUp()
        }
    }

    fun createItemView(bulletin: ApiGiftBulletinBean): View {
        // Type 2 gets the luck layout with its own publish button; every other type gets the
        // common layout.
        return if (bulletin.type == 2) getLuckGiftItemView(bulletin) else getCommonItemView(
            bulletin
        )
    }

    fun getCommonItemView(bulletin: ApiGiftBulletinBean): View {
        val layout = View.inflate(context, R.layout.item_public_common_screen, null)

        layout.findViewById<TextView>(R.id.content).run {
            val tvContent = this
            layout.findViewById<TextView>(R.id.content_sub).run {
                text = bulletin.text?.content_sub
            }

            // Builds the highlighted text off the main thread and assigns it on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                // If the block does not finish within 300 ms, `spannable` is null, and the content
                // TextView is set to null, which shows empty.
                val spannable = withTimeoutOrNull(300) {
                    val content = bulletin.text?.content ?: ""
                    val highlights = bulletin.text?.highlights ?: emptyList()
                    analyzeHighlights(content, highlights)
                }
                launch(Dispatchers.Main) {
                    tvContent.text = spannable
                }
            }.bindToView(this@PublicScreenView)

            // Levels 1 to 4 get the 4 dp side padding and a matching background. Any other level
            // gets zero padding and resource 0, which clears the background.
            val (padding, backgroundId) = when (bulletin.level) {
                1 -> horizontalPadding to R.drawable.bg_public_screen_first
                2 -> horizontalPadding to R.drawable.bg_public_screen_second
                3 -> horizontalPadding to R.drawable.bg_public_screen_third
                4 -> horizontalPadding to R.drawable.bg_public_screen_forth
                else -> 0 to 0
            }
            setPadding(padding, 0, padding, 0)
            setBackgroundResource(backgroundId)
        }

        // The join button is shown only for a non-blank link. Otherwise it keeps the visibility
        // set in the layout.
        if (!bulletin.link.isNullOrBlank()) {
            layout.findViewById<TextView>(R.id.tvJoinIn).apply {
                text = if (bulletin.link_text.isNotEmpty()) bulletin.link_text else "去围观"
                this.onClick {
                    RouterComponent.navigate(GlobalContext.getApplication(), bulletin.link)
                }
                visibility = View.VISIBLE
            }
        }
        // Restores the shared publish button, which a luck item may have hidden.
        btnPublish.visibility = View.VISIBLE


        return layout
    }

    fun getLuckGiftItemView(bulletin: ApiGiftBulletinBean): View {
        val layout = View.inflate(context, R.layout.item_public_luck_screen, null)
        val tvLuckSendMessage = layout.findViewById<TextView>(R.id.luckSendMessage)
        val tvLuckGiftMessage = layout.findViewById<TextView>(R.id.luckGiftMessage)
        val tvPublish = layout.findViewById<TextView>(R.id.btn_publish)
        // The luck layout has its own publish button, so the shared one is hidden while this item
        // is shown.
        btnPublish.visibility = View.GONE

        tvPublish.onClick {
            val param = WebKitParam(GlobalContext.getString(R.string.kh_public_screen_regulation), true)
            param.canLongClick = false
            InKeWebActivity.openLinkNoLimit(context, param)
        }

        // Content and sub-content each get their own 300 ms limit; either can come back null
        // independently.
        GlobalScope.launch(Dispatchers.IO) {
            val text = withTimeoutOrNull(300) {
                val content = bulletin.text?.content ?: ""
                val highlights = bulletin.text?.highlights ?: emptyList()
                analyzeHighlights(content, highlights)
            }

            val subText = withTimeoutOrNull(300) {
                val content = bulletin.text?.content_sub ?: ""
                val highlights = bulletin.text?.subHighlights ?: emptyList()
                analyzeHighlights(content, highlights)
            }

            launch(Dispatchers.Main) {
                tvLuckSendMessage.text = text
                tvLuckGiftMessage.text = subText
            }
        }.bindToView(this)

        return layout
    }

    /**
     * Results that arrive after detaching are dropped without rescheduling.
     */
    private fun onBulletinReceived(bulletin: ApiGiftBulletinBean) {
        if (!isAttachedToWindow) {
            return
        }

        // Applied to every received bulletin, even a repeated one, so the server can hide or show
        // the strip.
        visibility = if (bulletin.need_show == 1) View.VISIBLE else View.GONE

        // The same id means no new item is added and the next poll comes 5000 ms later. A new id
        // is accepted only while `visible`.
        if (currentBulletin?.id == bulletin.id) {
            restartTimer(5000)
        } else if (visible) {
            currentBulletin = bulletin
            // Cached before display, so a later instance restores this bulletin.
            this.store.put(
                "key_gift_bulletin",
                postOnUiThread = false,
                value = bulletin.toJsonString()
            )
            addBulletinItem(bulletin)
            // The bulletin's own `interval` sets the next poll delay.
            restartTimer(bulletin.interval)
        }
    }

    // polls the latest gift bulletin
    private val timerRunnable = Runnable {
        // Every outcome except a new accepted bulletin re-polls after 5000 ms, so polling
        // continues through empty data and failures.
        RetrofitManager.launchRequest(
            GiftApi::class.java,
            { getGiftBulletin() },
            onSuccess = { result ->
                val data = result.data
                if (data != null) {
                    onBulletinReceived(data)
                } else {
                    restartTimer(5000)
                }
            },
            onFail = {
                Logger.error("获取公屏数据失败：${it}")
                restartTimer(5000)
            },
            onException = {
                Logger.error("获取公屏数据失败：${it}")
                restartTimer(5000)
            }
        ).bindToView(this@PublicScreenView)
    }

    /**
     * Does nothing with a single child, so the first item appears without sliding.
     */
    fun animateItemsUp() {
        if (container.childCount > 1) {
            val animatorList = mutableListOf<ObjectAnimator>()
            for (i in 0 until container.childCount) {
                val view = container.getChildAt(i)
                // Each child starts from 0, so an item that already slid up jumps back to its row
                // before moving again.
                val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, slideDistance)
                animatorList.add(animator)
            }

            // Cancels an animation still running, so two sets never drive the same views.
            animatorSet?.cancel()
            animatorSet = AnimatorSet().apply {
                playTogether(animatorList as Collection<Animator>)
            }

            animatorSet?.duration = animDuration.toLong()
            animatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    Logger.d("公屏childCount = " + childCount)
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            animatorSet?.start()
        }
    }

    private fun restartTimer(delayTime: Long) {
        // Removes any pending poll first, so at most one is queued.
        removeCallbacks(timerRunnable)
        if (visible) {
            postDelayed(timerRunnable, delayTime)
        }
    }

    /**
     * Starts polling 500 ms after attach, through `setVisibleStatus`.
     */
    override fun onAttachedToWindow() {
        setVisibleStatus(true)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        setVisibleStatus(false)
        super.onDetachedFromWindow()
    }

    fun setVisibleStatus(status: Boolean) {
        visible = status
        // Also serves the `false` case: removing the callback without reposting stops polling.
        restartTimer(500)
    }

}
