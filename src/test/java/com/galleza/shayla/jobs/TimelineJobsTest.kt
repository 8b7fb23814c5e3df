package com.galleza.shayla.jobs

import android.Manifest
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.UserManager
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.TimelineFragment
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class TimelineJobsTest : JobTest() {

    @Test
    fun aPublishedPhotoPostShowsInTheRecommendFeed() {
        val home = home()
        val timeline = openTimeline(home)
        galleryPhoto("pier.png")
        timeline.requireView().findViewById<View>(R.id.timelineAdd).performClick()
        waitFor("the gallery picker") { timeline.mediaPickDialog?.view?.let { visibleItem(it.findViewById(R.id.mediaPickViewPager), 0) } != null }
        val picker = timeline.mediaPickDialog!!.requireView()
        visibleItem(picker.findViewById(R.id.mediaPickViewPager), 0)!!.findViewById<View>(R.id.mediaPickSelectClick).performClick()
        picker.findViewById<View>(R.id.mediaPickNext).performClick()
        waitFor("the post editor") { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.timelinePostContent) != null }
        val editor = ShadowDialog.getLatestDialog()
        editor.findViewById<EditText>(R.id.timelinePostContent).setText("Sunset at the pier")
        editor.findViewById<View>(R.id.bar_right_btn).performClick()
        waitFor("the post on the server") { server.postTexts(UserManager.ins().uid) == listOf("Sunset at the pier") }
        timeline.onShow()
        waitFor("the post in the feed") { feedTexts(timeline).any { it.contains("Sunset at the pier") } }
    }

    private fun openTimeline(home: HomeActivity): TimelineFragment {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val timeline = TimelineFragment()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, timeline).commitNow()
        return timeline
    }

    private fun galleryPhoto(name: String) {
        val photo = File(app.cacheDir, name)
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val rows = MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID))
        rows.addRow(arrayOf<Any>(1L, photo.path, 1_700_000_000L, "camera"))
        shadowOf(app.contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows)
    }

    private fun visibleItem(pager: ViewPager, position: Int): View? {
        val list = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().firstOrNull() ?: return null
        layOut(list)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun feedTexts(timeline: TimelineFragment): List<String> {
        val list = timeline.requireView().findViewById<ViewPager>(R.id.timelineViewPager).let { pager ->
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.timelineResList) }.first()
        }
        layOut(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.timelineContent)?.text?.toString() }
    }

    private fun layOut(view: View) {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1080), exactly(1920))
        view.layout(0, 0, 1080, 1920)
    }
}
