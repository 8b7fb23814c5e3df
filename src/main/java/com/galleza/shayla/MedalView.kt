/*
 * A horizontal LinearLayout that shows official, authenticated and VIP badge icons, and its
 * mini_mode attribute chooses a smaller layout at construction.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.quavatro.ingkee.common.plugin.model.UserModel

class MedalView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attr, defStyleAttr) {

    var smallMode = false

    init {
        // The layout is chosen once here, so changing smallMode later does not re-inflate.
        context.obtainStyledAttributes(attr, R.styleable.MedalView, defStyleAttr, 0).apply {
            smallMode = getBoolean(
                R.styleable.MedalView_mini_mode,
                false
            )
        }.let {
            // Both layouts must hold ImageViews with the three badge ids, since the lookups are
            // used without null checks.
            inflate(context, if (smallMode) R.layout.medal_view_small else R.layout.medal_view, this)
            orientation = HORIZONTAL
        }
    }

    /**
     * Official and authenticated badges exclude each other, so official=true with
     * authenticated=true shows only the official icon, while VIP is independent.
     */
    fun setMedal(official: Boolean, authenticated: Boolean, isVip: Boolean = false) {
        findViewById<ImageView>(R.id.userMadelOfficial).visibility =
            if (official) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.userMadelAuthentication).visibility =
            if (!official && authenticated) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.userMadelVip).visibility =
            if (!isVip) View.GONE else View.VISIBLE
    }

    /**
     * Applies the same rules as setMedal using the user's own flags.
     */
    fun setUser(user: UserModel) {
        findViewById<ImageView>(R.id.userMadelOfficial).visibility =
            if (user.isOfficial()) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.userMadelAuthentication).visibility =
            if (!user.isOfficial() && user.isAuthentication()) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.userMadelVip).visibility =
            if (!user.isVip()) View.GONE else View.VISIBLE
    }
}
