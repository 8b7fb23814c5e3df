package com.galleza.shayla.jobs

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import com.galleza.shayla.FamilyGroupChatActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.R
import com.galleza.shayla.family.FamilyEntryActivity
import com.galleza.shayla.family.create.FamilyCreateOrEditActivity
import com.galleza.shayla.family.search.FamilySearchActivity
import com.galleza.shayla.family.apply.FamilyApplyListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class FamilyJobsTest : JobTest() {

    private fun hub(): FamilyEntryActivity = open(Intent(app, FamilyEntryActivity::class.java))

    /** The signed-in user creates a family from the hub's create header; the family chat it opens. */
    private fun createFamily(name: String, notice: String): Intent {
        val hub = hub()
        waitFor("the create header") { hub.findViewById<View>(R.id.create) != null }
        clearStarted()
        hub.findViewById<View>(R.id.create).performClick()
        val form: FamilyCreateOrEditActivity = open(nextStarted("the create form"))
        ShadowLooper.idleMainLooper()
        form.findViewById<EditText>(R.id.name).setText(name)
        form.findViewById<EditText>(R.id.description).setText(notice)
        // the picture picked from the gallery, already uploaded
        form.getData().value = form.getData().value!!.copy(portrait = server.url() + "/files/cover.png")
        form.findViewById<View>(R.id.create).performClick()
        return nextStarted("the family chat")
    }

    private fun search(keyword: String): RecyclerView {
        val hub = hub()
        clearStarted()
        hub.findViewById<View>(R.id.search).performClick()
        val search: FamilySearchActivity = open(nextStarted("the family search"))
        ShadowLooper.idleMainLooper()
        search.findViewById<EditText>(R.id.searchKeyword).setText(keyword)
        search.findViewById<View>(R.id.searchAction).performClick()
        return search.findViewById(R.id.searchResultList)
    }

    @Test
    fun familyCreatedFromTheHubIsFoundBySearch() {
        home("13900000201")
        val chat = createFamily("Night Owls", "We chat late")
        assertEquals(FamilyGroupChatActivity::class.java.name, chat.component!!.className)
        val fid = server.family.familyIdOf(UserManager.ins().uid)
        logInByPhone("13900000202")
        val results = search("Owls")
        waitFor("the family in the results") { results.childCount > 0 }
        val row = results.getChildAt(0)
        assertEquals("Night Owls", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("家族ID：$fid", row.findViewById<TextView>(R.id.value).text.toString())
        assertEquals("加入", row.findViewById<TextView>(R.id.action).text.toString())
    }

    @Test
    fun applicantBecomesAMemberOnlyWhenApproved() {
        home("13900000211")
        createFamily("Sky Riders", "Ride with us")
        val owner = UserManager.ins().uid
        val fid = server.family.familyIdOf(owner)
        logInByPhone("13900000212")
        val applicant = UserManager.ins().uid
        val results = search("Riders")
        waitFor("the family in the results") { results.childCount > 0 }
        val action = results.getChildAt(0).findViewById<TextView>(R.id.action)
        action.performClick()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        firstEditText(ask.window!!.decorView)!!.setText("I ride too")
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the application") { server.family.applicants(fid) == listOf(applicant) }
        waitFor("the applied mark") { action.text.toString() == "已申请" }
        assertTrue(applicant !in server.family.members(fid))

        logInByPhone("13900000211")
        clearStarted()
        FamilyApplyListActivity.Builder(app).launch(fid)
        val list: FamilyApplyListActivity = open(nextStarted("the application list"))
        val rows = list.findViewById<RecyclerView>(R.id.familyApplyRecyclerView)
        waitFor("the application row") { rows.childCount > 0 }
        assertEquals("I ride too", rows.getChildAt(0).findViewById<TextView>(R.id.familyApplyReason).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.familyApplyAccept).performClick()
        waitFor("the new member") { applicant in server.family.members(fid) }
        assertEquals(emptyList<Int>(), server.family.applicants(fid))
    }

    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }
}
