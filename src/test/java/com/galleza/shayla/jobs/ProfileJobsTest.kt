package com.galleza.shayla.jobs

import android.widget.TextView
import app.login.UserManager
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test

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
}
