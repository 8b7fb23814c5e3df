/*
 * Drives family features end to end, through real screens and against the test server: the hub,
 * the create form, search, applications, the family page, its chat and red packets. Most tests get
 * a family through createFamily. It opens the hub, fills the create form and returns the intent of
 * the family chat that the form starts; tests then open that intent or read the server's family
 * state. Each tap that should start an activity comes after clearStarted, so nextStarted gives the
 * intent that tap started and not an earlier one. logInByPhone switches accounts, so one test can
 * play the owner and then an applicant or a member.
 */
package com.galleza.shayla.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import android.view.View
import android.view.ViewGroup
import com.galleza.shayla.family.details.FamilyDetailActivity
import org.robolectric.shadows.ShadowToast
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
import com.galleza.shayla.family.red_package.RedPackageCreateDialog
import com.galleza.shayla.family.red_package.RedPackageOpenDialog
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.FamilyGroupChatMemberListDialog
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.galleza.shayla.user.charge.UserChargeActivity
import com.galleza.shayla.user.charge.UserChargeFragment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class FamilyJobsTest : JobTest() {

    private fun hub(): FamilyEntryActivity = open(Intent(app, FamilyEntryActivity::class.java))

    /** The create form, opened from the hub's create header. */
    private fun createForm(): FamilyCreateOrEditActivity {
        val hub = hub()
        // The create header may not be there yet when the hub first opens, so the click waits for
        // it; clicking sooner would hit a null view.
        waitFor("the create header") { hub.findViewById<View>(R.id.create) != null }
        // Drops intents started while opening the hub, so nextStarted returns the form that the
        // click starts.
        clearStarted()
        hub.findViewById<View>(R.id.create).performClick()
        val form: FamilyCreateOrEditActivity = open(nextStarted("the create form"))
        // Runs pending main-looper work, so the form has set up its views and data before the
        // caller types into them.
        ShadowLooper.idleMainLooper()
        return form
    }

    /** The signed-in user creates a family from the hub's create header; the family chat it opens. */
    private fun createFamily(name: String, notice: String): Intent {
        val form = createForm()
        form.findViewById<EditText>(R.id.name).setText(name)
        form.findViewById<EditText>(R.id.description).setText(notice)
        // the picture picked from the gallery, already uploaded
        form.getData().value = form.getData().value!!.copy(portrait = server.url() + "/files/cover.png")
        form.findViewById<View>(R.id.create).performClick()
        // The chat intent is returned but not opened; callers open it only when they need that
        // screen.
        return nextStarted("the family chat")
    }

    @Test
    fun familyPortraitTakenWithTheCameraFromTheCreateFormsPicker() {
        home("13900000242")
        val form = createForm()
        tap(form.findViewById(R.id.portrait))
        val picker = nextStarted("the picture picker")
        // The picker's first initial intent is taken as the camera capture. Its output Uri is the
        // only place the test writes the picture.
        @Suppress("DEPRECATION") val camera = picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // the camera, another app, writes the picture only through a Uri that this app grants it
        assertEquals("content", output.scheme)
        // Any few bytes serve here; the test only checks that these same bytes end up in the
        // portrait file.
        val picture = byteArrayOf(-1, -40, 1, 2, -1, -39)
        app.contentResolver.openOutputStream(output)!!.use { it.write(picture) }
        // The result carries no data intent, so the form can only get the picture from the output
        // Uri it handed to the camera.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, null)
        // The portrait here is a file path. The wait ends once that file holds exactly the bytes
        // written through the Uri.
        waitFor("the picture as the portrait") { form.getData().value?.portrait?.let { File(it).readBytes().contentEquals(picture) } == true }
    }

    @Test
    fun messageTabsFamilyRowOpensTheHubAndOnceTheFamilyIsMadeItsChat() {
        val home = home("13900000241")
        home.findViewById<View>(R.id.home_tab_message).performClick()
        val list = home.findViewById<RecyclerView>(R.id.messagePageList)
        // Row 0 is the family row. Before any family exists, tapping it opens the hub and not a
        // chat.
        waitFor("the family row") { list.childCount > 0 }
        val row = list.getChildAt(0)
        clearStarted()
        tap(row)
        assertEquals(FamilyEntryActivity::class.java.name, nextStarted("the family hub").component!!.className)
        // Once the family is made, the same row takes the family's name and from then on opens its
        // chat.
        createFamily("Book Club", "Books on Sunday")
        waitFor("the family on the row") { row.findViewById<TextView>(R.id.conversation_name).text.toString() == "Book Club" }
        clearStarted()
        tap(row)
        val chat = nextStarted("the family chat")
        assertEquals(FamilyGroupChatActivity::class.java.name, chat.component!!.className)
        // The chat is keyed by the family_id extra. The -1 default makes a missing extra fail
        // against the server's id.
        assertEquals(server.family.familyIdOf(UserManager.ins().uid), chat.getIntExtra("family_id", -1))
    }

    @Test
    fun familyPagesInviteCellInvitesAFriendFromTheShareSheet() {
        // befriend returns the friend's uid, which the final assertion expects on the server.
        val friend = befriend("13900000231", "13900000232")
        home("13900000231")
        val chat: FamilyGroupChatActivity = open(createFamily("Tea Time", "Tea at five"))
        clearStarted()
        tap(chat.findViewById(R.id.groupChatDetail))
        val page: FamilyDetailActivity = open(nextStarted("the family page"))
        val members = page.findViewById<ViewGroup>(R.id.familyDetailMemberContent)
        // The first child of the member area is the invite cell, so the test waits only until that
        // area has children.
        waitFor("the invite cell") { members.childCount > 0 }
        tap(members.getChildAt(0))
        waitFor("the share sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.friendsButton) != null }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.friendsButton))
        var invite: View? = null
        waitFor("the friend in the invite list") {
            val list = ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.friendsChatRecyclerview)
            // The dialog's list gets no layout on its own here, so lay runs on every poll until
            // the first friend row and its invite button exist.
            list?.let { lay(it); invite = it.getChildAt(0)?.findViewById(R.id.friendListInviteBtn) }
            invite != null
        }
        tap(invite!!)
        // Waits for the toast text that the invite shows on success.
        waitFor("the invitation") { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        // Set equality: the friend is invited, and no one else.
        assertEquals(setOf(friend), server.family.invitedTo(UserManager.ins().uid))
    }

    @Test
    fun familyPagesMemberCountOpensItsMemberList() {
        home("13900000251")
        val chat: FamilyGroupChatActivity = open(createFamily("Chess Club", "Chess on Monday"))
        clearStarted()
        tap(chat.findViewById(R.id.groupChatDetail))
        val page: FamilyDetailActivity = open(nextStarted("the family page"))
        waitFor("the member count") { page.findViewById<TextView>(R.id.familyDetailMemberNum).text.isNotEmpty() }
        tap(page.findViewById(R.id.familyDetailMemberArea))
        waitFor("the member list with its owner") {
            // The member list is a dialog fragment tagged with its class name. as? keeps the poll
            // returning false until it has been added.
            val list = (page.supportFragmentManager.findFragmentByTag(FamilyGroupChatMemberListDialog::class.java.name)
                as? FamilyGroupChatMemberListDialog)?.view?.findViewById<RecyclerView>(R.id.groupChatRecyclerview)
            list?.let(::lay)
            (list?.adapter?.itemCount ?: 0) >= 2
        }
        // The member list opens as a dialog on the page, so no activity may have been started.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /**
     * Opens a fresh hub, then its search page, types the keyword and submits. The returned list
     * may still be empty, so callers wait on it.
     */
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
        // The family id is read while the owner is still signed in, because familyIdOf is looked
        // up by the owner's uid.
        val fid = server.family.familyIdOf(UserManager.ins().uid)
        logInByPhone("13900000202")
        val results = search("Owls")
        waitFor("the family in the results") { results.childCount > 0 }
        val row = results.getChildAt(0)
        assertEquals("Night Owls", row.findViewById<TextView>(R.id.name).text.toString())
        // The row shows the family id in its label and offers the join action, since the second
        // user is not a member.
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
        waitFor("the join dialog") { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The join dialog's input is reached by no id here; firstEditText takes the first EditText
        // in the dialog's view tree.
        firstEditText(ask.window!!.decorView)!!.setText("I ride too")
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Exactly one applicant, the second user; a duplicate entry would fail the list equality.
        waitFor("the application") { server.family.applicants(fid) == listOf(applicant) }
        waitFor("the applied mark") {
            (0 until results.childCount).any { results.getChildAt(it).findViewById<TextView>(R.id.action).text.toString() == "已申请" }
        }
        // Applying alone must not make the user a member.
        assertTrue(applicant !in server.family.members(fid))

        // The owner signs back in to review the application.
        logInByPhone("13900000211")
        clearStarted()
        FamilyApplyListActivity.Builder(app).launch(fid)
        val list: FamilyApplyListActivity = open(nextStarted("the application list"))
        val rows = list.findViewById<RecyclerView>(R.id.familyApplyRecyclerView)
        waitFor("the application row") { rows.childCount > 0 }
        assertEquals("申请理由: I ride too", rows.getChildAt(0).findViewById<TextView>(R.id.familyApplyReason).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.familyApplyAccept).performClick()
        waitFor("the new member") { applicant in server.family.members(fid) }
        // Accepting moves the applicant into the members, so the applicants list ends empty.
        assertEquals(emptyList<Int>(), server.family.applicants(fid))
    }

    @Test
    fun redPacketSentInTheFamilyChatIsOpenedByAMemberForItsShare() {
        // The member signs in first only to learn a uid; the owner then signs in and makes the
        // family.
        logInByPhone("13900000222")
        val member = UserManager.ins().uid
        home("13900000221")
        val owner = UserManager.ins().uid
        val chatIntent = createFamily("Gold Rush", "Lucky members")
        val fid = server.family.familyIdOf(owner)
        // The member joins directly on the server, skipping the apply flow.
        server.family.join(fid, member)
        server.family.addGold(owner, 100)
        val chat: FamilyGroupChatActivity = open(chatIntent)
        chat.findViewById<View>(R.id.groupChatRedPackage).performClick()
        val form = dialog<RedPackageCreateDialog>(chat)
        form.parentLayout.findViewById<EditText>(R.id.redPackageCreateGoldNum).setText("9")
        form.parentLayout.findViewById<EditText>(R.id.redPackageCreateNumNum).setText("2")
        form.parentLayout.findViewById<View>(R.id.redPackageCreateSend).performClick()
        waitFor("the red packet on the server") { server.family.redPacks(fid).size == 1 }
        // Worked numbers: the owner starts with 100 gold and sends a packet of 9 gold in 2 shares,
        // leaving 100 − 9 = 91.
        assertEquals(91, server.family.gold(owner))

        logInByPhone("13900000222")
        val memberChat: FamilyGroupChatActivity = open(chatIntent)
        val messages = memberChat.findViewById<RecyclerView>(R.id.groupChatContent)
        waitFor("the red packet in the chat") { messages.childCount > 0 }
        // The packet is the newest message in the chat, so it is the last child of the list.
        messages.getChildAt(messages.childCount - 1).performClick()
        val envelope = dialog<RedPackageOpenDialog>(memberChat)
        envelope.parentLayout.findViewById<View>(R.id.redPackageOpenOpen).performClick()
        val packet = server.family.redPacks(fid)[0]
        // The test expects the member alone to take 5 of the 9 gold, so the takes map holds one
        // entry.
        waitFor("the member's share") { server.family.redPackTakes(packet) == mapOf(member to 5) }
        waitFor("the share on screen") {
            envelope.parentLayout.findViewById<TextView>(R.id.redPackageGold).text.toString() == "5"
        }
        clearStarted()
        envelope.parentLayout.findViewById<View>(R.id.redPackageAccount).performClick()
        // The envelope's account link opens the recharge page, whose fragment is found by its
        // simple class name and should list 3 packages.
        val recharge = open<UserChargeActivity>(nextStarted("the recharge page"))
        waitFor("the packages") {
            recharge.supportFragmentManager.findFragmentByTag(UserChargeFragment::class.java.simpleName)?.view
                ?.findViewById<RecyclerView>(R.id.charge_list)?.adapter?.itemCount == 3
        }
    }

    /**
     * Waits until a dialog fragment of type T, tagged with its full class name, is added to the
     * host and has a view, then returns it. The final cast relies on that wait having passed.
     */
    private inline fun <reified T : BottomBaseDialog> dialog(host: FamilyGroupChatActivity): T {
        waitFor("the " + T::class.java.simpleName) {
            (host.supportFragmentManager.findFragmentByTag(T::class.java.name) as? T)?.view != null
        }
        return host.supportFragmentManager.findFragmentByTag(T::class.java.name) as T
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }
}
