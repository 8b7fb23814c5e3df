package com.galleza.shayla.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.galleza.shayla.http.LikeMeUserBean

class LikeMeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val avatarGroup = LinearLayout(context).apply {
        orientation = HORIZONTAL
    }
    private val nickView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        maxLines = 1
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(avatarGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(nickView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(8f)
        })
    }

    /**
     * Shows the avatars of everyone in [bean]; until [unlocked] (the adapter's flag, true for VIP)
     * they are blurred and the nicknames are not shown.
     */
    fun setLikeMeData(unlocked: Boolean, bean: LikeMeUserBean) {
        avatarGroup.removeAllViews()
        val size = dp(AVATAR_SIZE_DP)
        bean.likeUsers.take(MAX_AVATARS).forEachIndexed { index, user ->
            val avatar = SimpleDraweeView(context).apply {
                hierarchy.roundingParams = RoundingParams.asCircle()
                hierarchy.setPlaceholderImage(R.drawable.ph_chat_other_avatar)
            }
            val uri = if (user.portrait.isNullOrEmpty()) null else Uri.parse(user.portrait)
            if (uri == null) {
                avatar.setImageURI(null as Uri?)
            } else if (!unlocked) {
                val request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(IterativeBoxBlurPostProcessor(BLUR_ITERATIONS, BLUR_RADIUS))
                    .build()
                avatar.controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(avatar.controller)
                    .build()
            } else {
                avatar.setImageURI(uri)
            }
            avatarGroup.addView(avatar, LayoutParams(size, size).apply {
                if (index > 0) {
                    marginStart = -size / 3
                }
            })
        }
        if (!unlocked) {
            nickView.text = ""
            nickView.visibility = GONE
        } else {
            nickView.text = bean.likeUsers.joinToString("、") { it.nick ?: "" }
            nickView.visibility = VISIBLE
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        private const val MAX_AVATARS = 3
        private const val AVATAR_SIZE_DP = 44f
        private const val BLUR_ITERATIONS = 3
        private const val BLUR_RADIUS = 25
    }
}
