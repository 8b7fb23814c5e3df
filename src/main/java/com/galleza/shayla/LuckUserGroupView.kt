/*
 * Lays out users as a vertical stack of rows, three per row, each row a LuckUserView. Every call
 * to setUserGroup rebuilds all rows and copies the current onUserSelect into each of them.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.ingkee.common.plugin.model.UserModel

class LuckUserGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var onUserSelect: (UserModel) -> Unit = {}
    private val userViews = ArrayList<LuckUserView>()

    init {
        orientation = VERTICAL
    }

    fun setUserGroup(userList: List<UserModel>) {
        this.removeAllViews()
        userViews.clear()
        // windowed(3, 3, true) cuts non-overlapping chunks and keeps a short final chunk, so 7
        // users give rows of 3, 3 and 1.
        userList.windowed(3, 3, true).
                forEach {
                    LuckUserView(context).apply {
                        setUser(it)
                        userViews.add(this)
                        // The callback is copied when the row is built, so assign onUserSelect
                        // before calling setUserGroup or the rows keep the old one.
                        onUserSelect = this@LuckUserGroupView.onUserSelect
                        this@LuckUserGroupView.addView(this)
                    }
                }
    }

}
