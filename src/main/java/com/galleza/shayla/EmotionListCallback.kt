/*
 * Receives emotion suggestions and shows them under the message input only when there are
 * suggestions and the input holds non-blank text; otherwise the list is hidden and emptied.
 */
package com.galleza.shayla

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import core.base.utils.collection.CollectionUtils
import com.galleza.shayla.bean.IMEmotionContent

class EmotionListCallback(private val activity: IMMessageListNewActivity) : (List<IMEmotionContent>) -> Unit {
    override fun invoke(contentList: List<IMEmotionContent>) {
        // A null text makes isBlank() yield null, and != false counts that as blank, so with input
        // "" even a non-empty list is hidden.
        if (CollectionUtils.isEmpty(contentList) || activity.findViewById<AppCompatEditText>(R.id.messageListText).text?.isBlank() != false) {
            activity.findViewById<RecyclerView>(R.id.messageEmotionList).visibility = View.GONE
            activity.emotionAdapter.setListData(ArrayList())
        } else {
            activity.findViewById<RecyclerView>(R.id.messageEmotionList).visibility = View.VISIBLE
            activity.emotionAdapter.setListData(contentList)
            // Jumps back to the first suggestion whenever new data is shown.
            activity.findViewById<RecyclerView>(R.id.messageEmotionList).scrollToPosition(0)
        }
    }
}
