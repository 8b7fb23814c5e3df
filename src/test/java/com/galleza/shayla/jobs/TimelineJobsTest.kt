/*
 * Drives the timeline tab of the home screen end to end under Robolectric, against the test server
 * the JobTest base provides. The three tests cover publishing a photo post from the gallery picker
 * and finding it in the feed, reading the following tab, and following a comment notice back to
 * its post. Each test acts through real clicks and text input, then reads results either from the
 * server or from the rows the timeline's pager shows. openTimeline returns the fragment the tests
 * work on. The page helpers lay out each page's RecyclerView before reading its rows, and
 * galleryPhoto fills the Gallery provider that media store queries reach.
 */
package com.galleza.shayla.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Robolectric
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.animation.Transformation
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.UserManager
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.TimelineFragment
import com.galleza.shayla.TimelineNotifyActivity
import com.galleza.shayla.bean.TimelinePost
import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class TimelineJobsTest : JobTest() {

    @Test
    fun aPublishedPhotoPostShowsInTheRecommendFeed() {
        val home = home()
        val timeline = openTimeline(home)
        // The photo has to be in the gallery before the add button is clicked, so that the
        // picker's media store query already finds it.
        galleryPhoto("pier.png")
        timeline.requireView().findViewById<View>(R.id.timelineAdd).performClick()
        waitFor("the gallery picker") { timeline.mediaPickDialog?.view != null }
        // The picker's animations are played to their end so that none is still running when its
        // rows are read and clicked.
        runAnimations(timeline.mediaPickDialog!!.dialog!!.window!!.decorView)
        // Position 0 of the first page is the one photo galleryPhoto registered, and the wait ends
        // once that row is bound.
        waitFor("the gallery's photo") { timeline.mediaPickDialog?.view?.let { visibleItem(it.findViewById(R.id.mediaPickViewPager), 0) } != null }
        val picker = timeline.mediaPickDialog!!.requireView()
        visibleItem(picker.findViewById(R.id.mediaPickViewPager), 0)!!.findViewById<View>(R.id.mediaPickSelectClick).performClick()
        picker.findViewById<View>(R.id.mediaPickNext).performClick()
        // The editor opens as a separate dialog, so it is found as the latest dialog rather than
        // through the picker.
        waitFor("the post editor") { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.timelinePostContent) != null }
        val editor = ShadowDialog.getLatestDialog()
        runAnimations(editor.window!!.decorView)
        editor.findViewById<EditText>(R.id.timelinePostContent).setText("Sunset at the pier")
        editor.findViewById<View>(R.id.bar_right_btn).performClick()
        // Comparing with a one-element list also checks that exactly one post was sent for this
        // user.
        waitFor("the post on the server") { server.postTexts(UserManager.ins().uid) == listOf("Sunset at the pier") }
        // the user pulls the feed down to refresh it
        timeline.requireView().findViewById<ViewPager>(R.id.timelineViewPager).getChildAt(0)
            .findViewById<SmartRefreshLayout>(R.id.timelineSmartRefreshLayout).autoRefresh()
        waitFor("the post in the feed") {
            // Each check idles the main looper for 100 ms, so work posted by the refresh can run
            // before the rows are read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            feedTexts(timeline).any { it.contains("Sunset at the pier") }
        }
        clearStarted()
        // Rows without a timelineContent view give null and fail the == true test, so only a post
        // row with the text is clicked; first throws if no row has it.
        feedRows(timeline).first { it.findViewById<TextView>(R.id.timelineContent)?.text?.contains("Sunset at the pier") == true }.performClick()
        val post = nextStarted("the post").getParcelableExtra<TimelinePost>("extra_post")!!
        assertEquals("Sunset at the pier", post.post.content.text)
    }

    @Test
    fun theFollowingTabListsOnlyFollowedUsersPosts() {
        val home = home()
        // User 100002 is followed and 100003 is not, so of the two posts only the first belongs on
        // the following page.
        server.follow(UserManager.ins().uid, 100002)
        server.publishPost(100002, "Morning run by the river")
        server.publishPost(100003, "Not followed")
        val timeline = openTimeline(home)
        timeline.requireView().findViewById<SmartTabLayout>(R.id.timelineTabLayout).getTabAt(1).performClick()
        // the recommend page lists every post; the following page, beside it, only the followed user's
        waitFor("the following page") {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // contains(listOf(...)) needs one page whose texts are exactly that single post; the
            // recommend page, which lists both posts, does not match.
            pageTexts(timeline).contains(listOf("Morning run by the river"))
        }
    }

    @Test
    fun aCommentOnMyPostIsInMyNoticesAndOpensThePost() {
        // The author logs in first, so that their uid owns the published post.
        logInByPhone("13900000001")
        val me = UserManager.ins().uid
        val postId = server.publishPost(me, "Harbour lights")
        // The post is opened and commented on from the home for the second number, and the
        // author's home is opened again below to read the notice.
        val detail = openPost(home("13900000002"), postId)
        val input = detail.findViewById<EditText>(R.id.comment_input_text)
        input.setText("Pretty")
        // The comment is sent through the input's editor action, as the keyboard's send key would
        // send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the comment on the server") { server.commentTexts(postId) == listOf("Pretty") }

        val timeline = openTimeline(home("13900000001"))
        tap(timeline.requireView().findViewById(R.id.timelineNotify))
        val notices = open<TimelineNotifyActivity>(nextStarted("the notices"))
        val list = notices.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
        // row() lays the list out on every call (also returns the list itself), so each check
        // reads the first row as it is bound at that moment.
        fun row() = list.also(::lay).findViewHolderForAdapterPosition(0)?.itemView
        waitFor("the comment's notice") { row()?.findViewById<TextView>(R.id.timelineNotifyContent)?.text?.contains("Pretty") == true }
        tap(row()!!)
        val post = nextStarted("the post").getParcelableExtra<TimelinePost>("extra_post")!!
        // The notice opens the post it is about, matched by id.
        assertEquals(postId, post.post.postId)
    }

    /**
     * Read storage permission is granted first, so the timeline may read the gallery; first()
     * throws if home holds no TimelineFragment.
     */
    private fun openTimeline(home: HomeActivity): TimelineFragment {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        home.findViewById<View>(R.id.home_tab_timeline).performClick()
        return home.supportFragmentManager.fragments.filterIsInstance<TimelineFragment>().first()
    }

    /**
     * Writes a 40 by 30 PNG into the cache directory, makes it Gallery's only photo and registers
     * Gallery under the media store authority, so that media store queries made in the app reach
     * it.
     */
    private fun galleryPhoto(name: String) {
        val photo = File(app.cacheDir, name)
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Gallery.photos = listOf(photo)
        Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY)
    }

    /**
     * Uses the first RecyclerView among the pager's current children, after laying it out; gives
     * null when the pager has none yet or that position is not bound.
     */
    private fun visibleItem(pager: ViewPager, position: Int): View? {
        val list = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().firstOrNull() ?: return null
        lay(list)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * Flattening the pages means a text on any page counts, whichever tab is showing.
     */
    private fun feedTexts(timeline: TimelineFragment): List<String> = pageTexts(timeline).flatten()

    private fun feedRows(timeline: TimelineFragment): List<View> {
        val pager = timeline.requireView().findViewById<ViewPager>(R.id.timelineViewPager)
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.timelineResList) }
            .flatMap { list -> lay(list); (0 until list.childCount).map(list::getChildAt) }
    }

    /** The post texts each page of the feed's pager lists. */
    private fun pageTexts(timeline: TimelineFragment): List<List<String>> {
        val pager = timeline.requireView().findViewById<ViewPager>(R.id.timelineViewPager)
        // Only pages the pager has already created are its children, so a page it has not built
        // yet is not read.
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.timelineResList) }.map { list ->
            lay(list)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.timelineContent)?.text?.toString() }
        }
    }

    /** The device's media store as the picker reads it: the photos a test put there. */
    class Gallery : ContentProvider() {
        /**
         * Only the external images URI yields rows; any other URI gets an empty cursor with the
         * asked columns. Each row has four values, so the projection must name four columns or
         * addRow throws. For two photos the ids are 1 and 2, and the third values are
         * 1_700_000_000 and 1_700_000_001.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val rows = MatrixCursor(projection)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                photos.forEachIndexed { i, photo -> rows.addRow(arrayOf<Any>(i + 1L, photo.path, 1_700_000_000L + i, "camera")) }
            }
            return rows
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * The provider is read-only: inserts give null, and deletes and updates change zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * This is static, so galleryPhoto can set it before the provider is built. It stays
             * set for later tests in the same process until it is replaced.
             */
            var photos = listOf<File>()
        }
    }

    /** Plays the view animations under [root] to their end, as the frames of a shown window would. */
    private fun runAnimations(root: View) {
        // The first getTransformation call starts the animation at time 0. The second comes one
        // past the duration hint, which counts start offset and repeats, so it moves the animation
        // past its end and finishes it.
        fun run(view: View) {
            view.animation?.let {
                it.getTransformation(0, Transformation())
                it.getTransformation(it.computeDurationHint() + 1, Transformation())
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { run(view.getChildAt(it)) }
        }
        run(root)
        // Idling for one second lets work posted when the animations ended run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

}
