package com.galleza.shayla.jobs

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.login.UserManager
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.UserEditActivity
import com.galleza.shayla.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ProfileJobsTest : JobTest() {

    @Test
    fun viewUserProfileShowsTheUserAndRecordsTheVisit() {
        val home = home()
        val other = 100003
        UserInfoActivity.Builder(home, other).start()
        val profile = open<UserInfoActivity>(nextStarted("the profile"))
        waitFor("the profile's name") { profile.findViewById<TextView>(R.id.barTitle)?.text?.isNotEmpty() == true }
        assertEquals(server.profile.nick(other), profile.findViewById<TextView>(R.id.barTitle).text.toString())
        waitFor("the visit") { server.profile.visitors(other) == listOf(UserManager.ins().uid) }
    }

    @Test
    fun editOwnBioIsKeptByTheServer() {
        val editor = openEditor()
        val dialog = editDialog(editor, R.id.rl_bio_container, "Likes long walks")
        dialog.findViewById<View>(R.id.right_txt).performClick()
        waitFor("the new bio on the server") { server.profile.description(UserManager.ins().uid) == "Likes long walks" }
        waitFor("the new bio on screen") { editor.findViewById<TextView>(R.id.bio_tv).text.toString() == "Likes long walks" }
    }

    private fun openEditor(): UserEditActivity {
        val home = home()
        home.findViewById<View>(R.id.home_tab_mine).performClick()
        waitFor("the Me page") { home.findViewById<View>(R.id.edit_iv)?.isShown == true }
        val edit = home.findViewById<View>(R.id.edit_iv)
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val editor = open<UserEditActivity>(nextStarted("the profile editor"))
        waitFor("the own profile") { editor.findViewById<TextView>(R.id.id_tv).text.toString() == UserManager.ins().uid.toString() }
        return editor
    }

    private fun editDialog(editor: UserEditActivity, row: Int, text: String): Dialog {
        editor.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.nick_edit).setText(text)
        return dialog
    }
}
