/*
 * Lists a user's voice cards as white text rows, from the card LiveData of the UserInfoViewModel
 * that the hosting context provides. The view listens only while it is attached to a window, and
 * each emission rebuilds every row through showCards.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.userinfo.UserInfoProvider
import com.galleza.shayla.repository.entity.UserCardEntity
import com.galleza.shayla.viewmodel.UserInfoViewModel

class UserInfoVoiceCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Construction throws unless the context implements UserInfoProvider, so the view can only be
     * inflated under such a host.
     */
    val viewModel: UserInfoViewModel = (context as? UserInfoProvider)?.userInfo
            ?: throw IllegalStateException("UserInfoVoiceCardView: context use this view need implement UserInfoViewModelProvider")

    /**
     * A null emission counts as an empty list.
     */
    private val cardObserver = Observer<List<UserCardEntity>> { showCards(it ?: emptyList()) }

    init {
        orientation = VERTICAL
        val padding = dp(15f)
        setPadding(padding, padding, padding, padding)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.card.observe(viewModel, cardObserver)
    }

    override fun onDetachedFromWindow() {
        viewModel.card.removeObserver(cardObserver)
        super.onDetachedFromWindow()
    }

    private fun showCards(cards: List<UserCardEntity>) {
        // Clearing first means a new emission replaces the old rows instead of adding to them.
        removeAllViews()
        if (cards.isEmpty()) {
            // With no cards, the record prompt appears only when isWatchOther is false; otherwise
            // the view stays empty.
            if (!viewModel.isWatchOther) {
                addView(text("录制你的声音名片").apply { setOnClickListener(CreateVoiceCardClickListener()) })
            }
            return
        }
        cards.sortedBy { it.position }.forEach {
            // For tagTitle "Mood" and captionText "calm" the row reads "Mood  calm", with two
            // spaces; a blank caption leaves only the title.
            addView(text(if (it.captionText.isNotBlank()) "${it.tagTitle}  ${it.captionText}" else it.tagTitle))
        }
    }

    private fun text(value: String): TextView = TextView(context).apply {
        text = value
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setPadding(0, dp(8f), 0, dp(8f))
    }

    /**
     * The result is truncated: 15dp at density 1.5 is 22.5, giving 22 px.
     */
    private fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
