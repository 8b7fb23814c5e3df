/*
 * Gson-mapped notification row about a like or a comment on a timeline post. The type code decides
 * which: 0..2 counts as a like, 3..5 as a comment, and a null or the default -1 is neither. The
 * display helpers read through currentComment's content and fall back to an empty string or the
 * bare prefix when it is missing.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.base.BaseActivity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class TimelineNotifyBean(
        val type: Int? = -1,
        @SerializedName("post_detail") val postDetail: TimelinePost? = null,
        //所需的当前评论的数据
        @SerializedName("current_comment") val currentComment: TimelineComment? = null,
        @SerializedName("notify_id") val notifyId: Int? = -1,
        @SerializedName("create_time") val createTime: Long? = -1,
        @SerializedName("user_info") val userInfo: UserModel? = null
) : ProguardKeep {

    val commentLimit: String
        get() = currentComment?.content?.contentLimit ?: ""

    /**
     * When there is no current comment or no content, the prefix is returned unchanged with no
     * name added.
     */
    fun getNameSpannable(pref: String, activity: BaseActivity): CharSequence =
            currentComment?.content?.getName(pref, activity) ?: pref

    /**
     * A null type fails the range check, so a row with a null or -1 type is neither a comment nor
     * a like.
     */
    val isComment: Boolean
        get() = type in 3..5

    val isLike: Boolean
        get() = type in 0..2

    companion object {
        /**
         * Every read of empty returns this one instance, while noMoreTip builds a fresh object on
         * each call; both compare equal as data-class values.
         */
        private val EMPTY = TimelineNotifyBean()
        val empty: TimelineNotifyBean
            get() = EMPTY

        /**
         * The list-end row: no type in 0..5 and no userInfo.
         */
        fun noMoreTip(): TimelineNotifyBean = TimelineNotifyBean()
    }

}
