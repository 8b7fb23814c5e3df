/*
 * Lists the available languages and shows the selection icon beside the item whose isEnabled is
 * true. Tapping any other item tracks the click, sets and uploads that language, and relaunches
 * HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and a FROM_LANGUAGE_SETTING extra. It then posts a
 * LanguageChangedEvent and flushes the tracker. Tapping the enabled item does nothing. Items come
 * from setData, which copies the given list.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sdk.core.component.launch.ActivityLauncher
import app.sdk.core.event.LanguageChangedEvent
import app.language.LocalizedText
import app.sdk.core.stat.track.Tracker
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.R
import com.galleza.shayla.track.LanguageClick
import com.quavatro.ingkee.language.LanguageManager
import de.greenrobot.event.EventBus

class LanguageSettingAdapter(val mContext: Context)
    : RecyclerView.Adapter<LanguageSettingAdapter.LanguageViewHolder>() {
    /**
     * The adapter's own copy of the items; setData replaces its contents.
     */
    private val dataList = ArrayList<LocalizedText>()


    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val localized = dataList[position]
        holder.setSelectVisible(localized.isEnabled())
        val langText = holder.getLangText()
        langText.text = localized.text
        // The listener is set again on every bind and captures this position's item, so a recycled
        // view acts on the item it currently shows.
        holder.itemView.setOnClickListener {
            if (!localized.isEnabled()) {

                LanguageClick(localized.text).send()
                // getLocalizedText supplies the value passed to LanguageManager; the displayed
                // text serves only as the label and in the click event.
                LanguageManager.instance.setLanguage(localized.getLocalizedText(), true)
                LanguageManager.instance.uploadLanguage()
                val intent = Intent(mContext, HomeActivity::class.java)

                // With HomeActivity already in the task, CLEAR_TOP removes the activities above it
                // instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("FROM_LANGUAGE_SETTING", true)
                ActivityLauncher.launch(mContext, intent)
                EventBus.getDefault().post(LanguageChangedEvent())
                // Sends tracked events, including the LanguageClick above, right after the switch.
                Tracker.flush()

            }
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.item_setting_language, parent, false)
        return LanguageViewHolder(view)
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not affect the adapter.
     */
    fun setData(list: ArrayList<LocalizedText>) {
        dataList.clear()
        dataList.addAll(list)
    }

    class LanguageViewHolder(itemIew: View) : RecyclerView.ViewHolder(itemIew) {
        private val langText: TextView = itemIew.findViewById(R.id.tv_language_name)
        private val selectIcon: ImageView = itemIew.findViewById(R.id.iv_select)

        fun getLangText(): TextView {
            return langText
        }

        fun setSelectVisible(visible: Boolean) {
            if (visible) {
                selectIcon.visibility = View.VISIBLE
            } else {
                selectIcon.visibility = View.GONE
            }
        }

    }
}
