package com.galleza.shayla.jobs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.FriendService
import app.login.UserManager
import app.util.ResourceUtil
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.BothLikeActivity
import com.galleza.shayla.FriendActivity
import com.galleza.shayla.FriendRequestActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.LikeMeActivity
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.VoiceCardFeedActivity
import com.galleza.shayla.VoiceCardFeedItemFragment
import com.galleza.shayla.http.ApiAddFriendParam
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.view.LikeMeView
import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SocialJobsTest : JobTest() {

    private fun uidOf(phone: String): Int {
        logInByPhone(phone)
        return UserManager.ins().uid.also { UserManager.ins().logout() }
    }

    private fun like(fromPhone: String, target: Int) {
        logInByPhone(fromPhone)
        var liked = false
        LikeModel.like(target, "") { liked = true }
        waitFor("the like") { liked }
        UserManager.ins().logout()
    }

    @Test
    fun whoLikedMeCountsLikersButStaysLockedWithoutVip() {
        val me = uidOf("13900000001")
        like("13900000002", me)
        like("13900000003", me)
        like("13900000003", me)
        val home = home("13900000001")
        clearStarted()
        RouterComponent.route(home, "likeme")
        val page = open<LikeMeActivity>(nextStarted("who liked me"))
        val tips = page.findViewById<TextView>(R.id.text_tips)
        waitFor("the like count") { tips.text.isNotEmpty() }
        assertEquals("2 people like you", tips.text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lock_btn_container).visibility)
        val list = page.findViewById<RecyclerView>(R.id.like_me_list_recyclerview)
        waitFor("the day of likes") { list.childCount == 1 }
        val day = list.getChildAt(0).findViewById<LikeMeView>(R.id.container_like_me)
        assertEquals(View.GONE, (day.getChildAt(1) as TextView).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.lock_view).visibility)
    }

    private lateinit var requests: FriendRequestActivity

    /** 13900000002 asks 13900000001 to be friends; 13900000001 answers with [button] on the request screen. */
    private fun answerFriendRequest(button: Int): Pair<String, Int> {
        val me = uidOf("13900000001")
        logInByPhone("13900000002")
        val asker = UserManager.ins().uid
        var sent = false
        RetrofitManager.request(FriendService::class.java, { it.addFriend(ApiAddFriendParam(me, 1)) }, { sent = true })
        waitFor("the friend request") { sent }
        UserManager.ins().logout()
        val home = home("13900000001")
        clearStarted()
        FriendRequestActivity.launch(home)
        requests = open(nextStarted("the friend requests"))
        val list = requests.findViewById<RecyclerView>(R.id.request_friend_list)
        waitFor("the request row") { list.childCount == 1 }
        val row = list.getChildAt(0)
        row.findViewById<View>(button).performClick()
        val result = row.findViewById<TextView>(R.id.request_result_tv)
        waitFor("the answered request") { result.visibility == View.VISIBLE }
        var isFriend = -1
        RetrofitManager.request(FriendService::class.java, { it.getRelationStatus(asker) }, { isFriend = it.data!!.isFriend() })
        waitFor("the relation") { isFriend != -1 }
        return result.text.toString() to isFriend
    }

    @Test
    fun acceptingAFriendRequestMakesUsFriends() {
        assertEquals(ResourceUtil.getString(R.string.hi_friend) to 1, answerFriendRequest(R.id.btn_accept))
        clearStarted()
        FriendActivity.start(requests)
        val friends = open<FriendActivity>(nextStarted("the friends")).findViewById<RecyclerView>(R.id.friend_list)
        waitFor("the new friend in the list") { friends.childCount == 1 }
    }

    @Test
    fun ignoringAFriendRequestLeavesUsStrangers() {
        assertEquals(ResourceUtil.getString(R.string.ignored) to 0, answerFriendRequest(R.id.btn_ignore))
    }

    private fun publishVoiceCard(phone: String) {
        logInByPhone(phone)
        val model = RecordViewModel()
        model.create(VoiceCard(id = 1, voice = "${server.url()}/voice/$phone.aac", duration = 8f))
        waitFor("the voice card") { model.publish.value?.status == RecordViewModel.Status.SUCCESS }
        UserManager.ins().logout()
    }

    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments + fragments.flatMap { allFragments(it.childFragmentManager.fragments) }

    /** Opens the voice-card feed from home and swipes its first card right; the screen it started, if any. */
    private fun likeFirstVoiceCard(phone: String): Class<*>? {
        val home = home(phone)
        clearStarted()
        VoiceCardFeedActivity.Builder(home).start()
        val feed = open<FragmentActivity>(nextStarted("the voice-card feed"))
        var page: VoiceCardFeedItemFragment? = null
        waitFor("a voice card") {
            page = allFragments(feed.supportFragmentManager.fragments).filterIsInstance<VoiceCardFeedItemFragment>().firstOrNull()
            (page?.view?.findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)?.adapter?.itemCount ?: 0) > 0
        }
        page!!.onCardSwiped(ItemTouchHelper.RIGHT)
        var started: Class<*>? = null
        runCatching { started = Class.forName(nextStarted("the mutual like").component!!.className) }
        UserManager.ins().logout()
        return started
    }

    @Test
    fun voiceCardsLikedBothWaysOpenTheMutualLike() {
        publishVoiceCard("13900000001")
        publishVoiceCard("13900000002")
        assertNull(likeFirstVoiceCard("13900000002"))
        assertEquals(BothLikeActivity::class.java, likeFirstVoiceCard("13900000001"))
    }
}
