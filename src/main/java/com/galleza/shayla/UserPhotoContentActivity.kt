/*
 * Shows a list of photo URLs one per full-screen page in a horizontal RecyclerView, opening at a
 * requested position and keeping a "current/total" counter in sync. Launcher turns photo entities
 * into the "urls" and "position" extras that onCreate reads back. PhotoAdapter binds each URL into
 * a full-size drawee, and tapping any photo closes the screen.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * Full-screen album viewer: the photos page sideways, starting at the tapped one.
 */
class UserPhotoContentActivity : BaseActivity() {

    /**
     * Re-read from the intent on every access, giving an empty list rather than null when the
     * extra is missing.
     */
    private val urls: List<String>
        get() = intent.getStringArrayListExtra("urls") ?: arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_photo_content)
        val index = findViewById<TextView>(R.id.photoContentIndex)
        val list = findViewById<RecyclerView>(R.id.photoContentList)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.layoutManager = layoutManager
        list.adapter = PhotoAdapter(urls)
        // Makes each fling settle on exactly one page, which is what lets the idle-state check
        // below find a fully visible item.
        PagerSnapHelper().attachToRecyclerView(list)
        // Clamps the requested page into the list: with 3 urls a position of 7 becomes 2 and -1
        // becomes 0; with no urls the upper bound is raised to 0.
        val start = intent.getIntExtra("position", 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        list.scrollToPosition(start)
        index.text = "${start + 1}/${urls.size}"
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Read only once scrolling stops; NO_POSITION (-1) comes back when no page is
                    // fully on screen, and then the counter keeps its old text.
                    val shown = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (shown >= 0) index.text = "${shown + 1}/${urls.size}"
                }
            }
        })
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    private inner class PhotoAdapter(private val photos: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = SafetySimpleDraweeView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.setOnClickListener { finish() }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as SafetySimpleDraweeView).setImageURI(photos[position])
        }

        override fun getItemCount(): Int = photos.size
    }

    class Launcher(
            private val context: Context,
            private val photos: ArrayList<UserPhotoEntity>,
            private val position: Int = 0,
            private val isOtherUser: Boolean = false
    ) {
        fun start() {
            val intent = Intent(context, UserPhotoContentActivity::class.java).apply {
                putStringArrayListExtra("urls", ArrayList(photos.map { it.url }))
                putExtra("position", position)
                putExtra("is_other_user", isOtherUser)
                // Starting an activity from a non-Activity context, such as the application, needs
                // a new task.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
