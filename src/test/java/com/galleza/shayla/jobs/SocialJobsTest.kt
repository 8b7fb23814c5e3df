/*
 * End-to-end tests of the app's social features under Robolectric: likes and who-liked-me, friend
 * requests, voice cards, the swipe-card stack with its boost and super-like purchases, the
 * Discover tab's list, nearby page, filter and public screen, and profile visitors. Most tests
 * first set up state by signing in as seeded phone numbers and calling the app's own API services
 * or models against the test server. They then open the viewer's home through the JobTest base
 * class, launch a screen, open it from the intent it started, and poll its views with waitFor
 * until the expected rows, texts or dialogs appear. The setup helpers follow the same order: log
 * in, send the request, wait for its callback, then log out, so the next helper can sign in as
 * someone else. clearStarted is called before each launch so that nextStarted reads the intent
 * from that launch.
 */
package com.galleza.shayla.jobs

import android.content.Intent
import android.text.Spanned
import android.text.style.MaskFilterSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.AccessApi
import app.api.UserApi
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.galleza.shayla.googleplay.GpBillingManager
import com.galleza.shayla.UserWatchMeActivity
import com.galleza.shayla.LikeMeDetailActivity
import com.galleza.shayla.card.dialog.CardMatchSucDialog
import com.galleza.shayla.card.recommend.CardRecommendFragment
import com.galleza.shayla.card.dialog.BoostChargeDialog
import com.galleza.shayla.card.view.BoostView
import com.galleza.shayla.page.dialog.BoostQuickChargeDialog
import com.galleza.shayla.page.dialog.SuperLikeQuickChargeDialog
import com.galleza.shayla.card.dialog.SuperLikeChargeDialog
import com.galleza.shayla.discover.DiscoverFragment
import com.galleza.shayla.discover.DiscoverFilterDialog
import com.galleza.shayla.discover.DiscoverListFragment
import com.galleza.shayla.CardActivity
import com.galleza.shayla.discover.DiscoverNearByFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.galleza.shayla.base.LocationComponent
import android.Manifest
import android.location.Location
import android.location.LocationManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import i.i.c.f2.api.CardApi
import com.galleza.shayla.http.ApiUserUpdateInfoParam
import com.quavatro.ingkee.stackcard.StackCardsView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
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
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.LikeMeActivity
import com.galleza.shayla.view.UserInfoView
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.LikedListActivity
import app.main.core.LikedAdapter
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
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import server.StubServer

class SocialJobsTest : JobTest() {

    /**
     * Logs in only to read the uid; `also` captures the uid before logout runs, so the caller gets
     * the id while no session is left open.
     */
    private fun uidOf(phone: String): Int {
        logInByPhone(phone)
        return UserManager.ins().uid.also { UserManager.ins().logout() }
    }

    /**
     * Records a like from fromPhone's account to the target uid, and waits until the like's
     * callback flips the local flag before logging out.
     */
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
        // Without VIP the unlock button container stays visible.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lock_btn_container).visibility)
        val list = page.findViewById<RecyclerView>(R.id.like_me_list_recyclerview)
        // All the likes fall on one day, so the list should settle at a single day row.
        waitFor("the day of likes") { list.childCount == 1 }
        val day = list.getChildAt(0).findViewById<LikeMeView>(R.id.container_like_me)
        // In the day's LikeMeView, the second child (index 1) is a TextView that stays hidden
        // while the day's lock view is shown.
        assertEquals(View.GONE, (day.getChildAt(1) as TextView).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.lock_view).visibility)
    }

    /**
     * Set by answerFriendRequest and used by acceptingAFriendRequestMakesUsFriends to launch the
     * friends list, so it is only valid after that helper has run in the same test.
     */
    private lateinit var requests: FriendRequestActivity

    /** 13900000002 asks 13900000001 to be friends; 13900000001 answers with [button] on the request screen. */
    private fun answerFriendRequest(button: Int): Pair<String, Int> {
        val me = uidOf("13900000001")
        logInByPhone("13900000002")
        val asker = UserManager.ins().uid
        var sent = false
        // Sends the request as the asker through FriendService, with the uid of 13900000001 taken
        // beforehand by uidOf.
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
        // button is a view id inside the request row, either the accept or the ignore button, and
        // the click answers the request on the server.
        row.findViewById<View>(button).performClick()
        val result = row.findViewById<TextView>(R.id.request_result_tv)
        // The result text view becomes visible only once the answer has come back, so its text is
        // read after this wait.
        waitFor("the answered request") { result.visibility == View.VISIBLE }
        // -1 marks "no answer yet"; the relation call overwrites it with isFriend() from the
        // response, 1 or 0 in the two tests.
        var isFriend = -1
        RetrofitManager.request(FriendService::class.java, { it.getRelationStatus(asker) }, { isFriend = it.data!!.isFriend() })
        waitFor("the relation") { isFriend != -1 }
        return result.text.toString() to isFriend
    }

    @Test
    fun acceptingAFriendRequestMakesUsFriends() {
        // Accepting should show the hi_friend text and a relation of 1; the requests screen set by
        // the helper is then the context used to open the friends list.
        assertEquals(ResourceUtil.getString(R.string.hi_friend) to 1, answerFriendRequest(R.id.btn_accept))
        clearStarted()
        FriendActivity.start(requests)
        val friends = open<FriendActivity>(nextStarted("the friends")).findViewById<RecyclerView>(R.id.friend_list)
        waitFor("the new friend in the list") { friends.childCount == 1 }
    }

    @Test
    fun ignoringAFriendRequestLeavesUsStrangers() {
        // Ignoring should show the ignored text and leave the relation at 0.
        assertEquals(ResourceUtil.getString(R.string.ignored) to 0, answerFriendRequest(R.id.btn_ignore))
    }

    private fun publishVoiceCard(phone: String) {
        logInByPhone(phone)
        val model = RecordViewModel()
        // Each call creates a card with id 1 whose voice URL is built from the server URL and the
        // phone, so each owner points at a different file.
        model.create(VoiceCard(id = 1, voice = "${server.url()}/voice/$phone.aac", duration = 8f))
        // publish is observed until its status is SUCCESS; any other status keeps the wait going.
        waitFor("the voice card") { model.publish.value?.status == RecordViewModel.Status.SUCCESS }
        UserManager.ins().logout()
    }

    /**
     * Flattens the fragment tree depth-first: the given list comes first, then every fragment's
     * children, recursively. For a fragment A hosting B, the result is [A, B]. Recursion stops at
     * fragments with no children.
     */
    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments + fragments.flatMap { allFragments(it.childFragmentManager.fragments) }

    /** Opens the voice-card feed from home and swipes its first card right; the screen it started, if any. */
    private fun likeFirstVoiceCard(phone: String): Class<*>? {
        // The feed's item fragment can sit nested under other fragments, so it is found by
        // searching the whole tree until its list holds at least one card.
        val home = home(phone)
        clearStarted()
        VoiceCardFeedActivity.Builder(home).start()
        val feed = open<FragmentActivity>(nextStarted("the voice-card feed"))
        var page: VoiceCardFeedItemFragment? = null
        waitFor("a voice card") {
            page = allFragments(feed.supportFragmentManager.fragments).filterIsInstance<VoiceCardFeedItemFragment>().firstOrNull()
            (page?.view?.findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)?.adapter?.itemCount ?: 0) > 0
        }
        // The swipe goes straight to the fragment's handler with ItemTouchHelper.RIGHT instead of
        // a gesture.
        page!!.onCardSwiped(ItemTouchHelper.RIGHT)
        var started: Class<*>? = null
        // If no screen was started, or the lookup fails, runCatching swallows the error and null
        // is returned; callers assert null for a like that is not yet mutual.
        runCatching { started = Class.forName(nextStarted("the mutual like").component!!.className) }
        UserManager.ins().logout()
        return started
    }

    @Test
    fun voiceCardsLikedBothWaysOpenTheMutualLike() {
        // Both users publish first, so each has a card in the other's feed.
        publishVoiceCard("13900000001")
        publishVoiceCard("13900000002")
        // The first like is one-way and must not open anything; the second, from the other side,
        // completes the pair and must open BothLikeActivity.
        assertNull(likeFirstVoiceCard("13900000002"))
        assertEquals(BothLikeActivity::class.java, likeFirstVoiceCard("13900000001"))
    }

    @Test
    fun likesOnMyVoiceCardCountAsUnreadUntilTheLikedListIsOpened() {
        publishVoiceCard("13900000001")
        assertNull(likeFirstVoiceCard("13900000002"))
        val home = home("13900000001")
        // Local helper: clears the started intents, then relaunches the feed from the same home
        // and opens it, so each call gets a fresh feed screen.
        fun feed(): FragmentActivity {
            clearStarted()
            VoiceCardFeedActivity.Builder(home).start()
            return open(nextStarted("the voice-card feed"))
        }
        val first = feed()
        // One like from 13900000002 should show as one unread item on the feed's notify badge.
        waitFor("one unread like") { first.findViewById<TextView>(R.id.voiceCardFeedNotifyNum).text.toString() == "1" }
        tap(first.findViewById(R.id.voiceCardFeedNotify))
        val rows = open<LikedListActivity>(nextStarted("the liked list")).findViewById<RecyclerView>(R.id.message_list_recyclerview)
        waitFor("the liker") { (rows.adapter as LikedAdapter).getDataCount() == 1 }
        // The list is laid out before its first row is read, so the row's views exist to be
        // tapped.
        tap(laidOut(rows).getChildAt(0).findViewById(R.id.likedListImg))
        val card = open<CardActivity>(nextStarted("the liked card's page"))
        val page = card.findViewById<RecyclerView>(R.id.card_recyclerview)
        waitFor("the card on its page") { laidOut(page).childCount > 0 }
        // After the liked list and the liked card's page have been opened, a new feed is opened
        // and the main looper is idled one second, so the badge should now be hidden.
        val again = feed()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("no unread like") { again.findViewById<TextView>(R.id.voiceCardFeedNotifyNum).visibility == View.GONE }
    }

    @Test
    fun aPublishedVoiceCardStandsOnItsOwnersProfile() {
        // The card is published before the profile is opened, so the profile's info rows should
        // include the voice-card row, matched by its exact title text.
        publishVoiceCard("13900000002")
        val him = uidOf("13900000002")
        UserInfoActivity.Builder(home(), him).start()
        val info = open<UserInfoActivity>(nextStarted("his profile")).findViewById<RecyclerView>(R.id.userInfoView)
        waitFor("his voice card row") {
            // lay is run on each attempt, so rows bound since the last check get counted.
            lay(info)
            (0 until info.childCount).map { info.getChildAt(it) as? UserInfoView.InfoRow }.any { it?.title?.text?.toString() == "声音名片" }
        }
    }

    @Test
    fun likeMeDetailListsTheDaysLikers() {
        val me = uidOf("13900000001")
        like("13900000002", me)
        like("13900000003", me)
        val home = home("13900000001")
        clearStarted()
        // The detail screen gets the current time and a "Today" label, so it lists the likes of
        // the current day: two distinct likers.
        LikeMeDetailActivity.start(home, System.currentTimeMillis(), "Today")
        val page = open<LikeMeDetailActivity>(nextStarted("the day's likers"))
        val list = page.findViewById<RecyclerView>(R.id.like_me_detail_list_recyclerview)
        waitFor("the likers") { list.childCount == 2 }
    }

    /** Signs [phone] up with a nick, so the swipe cards show him; his uid. */
    private fun uidWithNick(phone: String, nick: String): Int {
        logInByPhone(phone)
        var done = false
        // The nick goes through UserApi.updateInfo; the helper's result is read with `also`, so
        // the uid is captured before logout.
        RetrofitManager.request(UserApi::class.java, { it.updateInfo(ApiUserUpdateInfoParam(nick = nick)) }, { done = true })
        waitFor("the nick") { done }
        return UserManager.ins().uid.also { UserManager.ins().logout() }
    }

    /** Lays [list] out on a phone-sized screen, as the window would, so its rows are bound. */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // Exact specs of 1080 by 1920 pixels force a full measure and layout, which binds the
        // visible rows without a window.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * The nick on the stack's first child, or null when the stack is empty or the child has no
     * nick view.
     */
    private fun topNick(cards: StackCardsView) = cards.getChildAt(0)?.findViewById<TextView>(R.id.nickText)?.text?.toString()

    /**
     * Clicking the Cards tab adds the fragment; first() throws if no CardRecommendFragment is
     * attached.
     */
    private fun cardsTab(home: HomeActivity): CardRecommendFragment {
        home.findViewById<View>(R.id.home_tab_card).performClick()
        return home.supportFragmentManager.fragments.filterIsInstance<CardRecommendFragment>().first()
    }

    /** Opens the Cards tab of [home] and passes over the cards before [nick]'s; the stack. */
    private fun cardsAt(home: HomeActivity, nick: String): StackCardsView {
        val cards = cardsTab(home).requireView().findViewById<StackCardsView>(R.id.recommend_cards_view)
        waitFor("the cards") { cards.visibility == View.VISIBLE && cards.childCount > 0 }
        // removeCover(1) passes the top card; each pass waits, idling the main looper 100 ms a
        // time, until a different nick is on top. The loop ends only when nick reaches the top.
        while (topNick(cards) != nick) {
            val top = topNick(cards)
            cards.removeCover(1)
            waitFor("the next card") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); topNick(cards) != top }
        }
        return cards
    }

    @Test
    fun cardsLikedBothWaysMakeAMatch() {
        val anna = uidWithNick("13900000021", "Anna")
        uidWithNick("13900000022", "Bella")
        logInByPhone("13900000022")
        var match: Int? = null
        // Bella's like is sent through CardApi.slipUser with code 1; the response's is_match
        // should be 0 because Anna has not liked her yet.
        RetrofitManager.request(CardApi::class.java, { it.slipUser(anna, "matchcard", 1) }, { match = it.is_match })
        waitFor("Bella's like") { match != null }
        assertEquals("a one-way like is no match", 0, match)
        UserManager.ins().logout()
        val home = home("13900000021")
        val cards = cardsAt(home, "Bella")
        // removeCover(2) is the swipe that answers Bella's like; the match dialog must then appear
        // and name her.
        cards.removeCover(2)
        waitFor("the match") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); ShadowDialog.getLatestDialog() is CardMatchSucDialog }
        val tips = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_match_suc_tips).text.toString()
        assertTrue(tips, tips.contains("Bella"))
    }

    @Test
    fun boostIsBoughtWithGoldAndWithoutEnoughOpensItsQuickCharge() {
        // Runs as the account home() signs in with, whose uid is read right after.
        val home = home()
        val me = UserManager.ins().uid
        val boost = cardsTab(home).requireView().findViewById<BoostView>(R.id.boost_view)
        // One purchase attempt: tap the boost view, wait for its charge dialog to be showing, then
        // tap its boost button.
        val buy = {
            tap(boost)
            waitFor("the boost dialog") { (ShadowDialog.getLatestDialog() as? BoostChargeDialog)?.isShowing == true }
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_boost))
        }
        // The first attempt runs before any gold is set, so it should end in the boost's
        // quick-charge dialog.
        buy()
        waitFor("the boost's quick charge") { ShadowDialog.getLatestDialog() is BoostQuickChargeDialog }
        // With 600 gold set on the server, the second attempt should start the boost; the
        // assertion leaves 1 gold, so the boost takes 599.
        server.home().setGold(me, 600)
        buy()
        waitFor("the boost") { boost.isBoosting() }
        assertEquals(1, server.home().gold(me))
    }

    @Test
    fun superLikeBeyondTheDaysFreeOneOffersItsQuickChargeAndGoesOnOnceGoldIsBoughtThere() {
        val anna = uidWithNick("13900000021", "Anna")
        uidWithNick("13900000022", "Bella")
        logInByPhone("13900000001")
        var used = false
        // The day's free super like is spent on Anna through the API, so the super like on Bella
        // goes past the free one.
        RetrofitManager.request(CardApi::class.java, { it.superLike(anna, "matchcard") }, { used = true })
        waitFor("the day's free super like") { used }
        val home = home("13900000001")
        val me = UserManager.ins().uid
        val cards = cardsAt(home, "Bella")
        cards.getChildAt(0).findViewById<View>(R.id.superLikeButton).performClick()
        waitFor("the super-like sheet") { ShadowDialog.getLatestDialog() is SuperLikeChargeDialog }
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.btn_superLike))
        waitFor("the super like's quick charge") { ShadowDialog.getLatestDialog() is SuperLikeQuickChargeDialog }
        val quick = ShadowDialog.getLatestDialog()
        // PlayStoreStandIn is reset, given the product's details and set to pay the next purchase
        // flow before the packages are picked, so the purchase started from the quick charge goes
        // through.
        PlayStoreStandIn.reset()
        PlayStoreStandIn.addSkuDetails(SkuDetails("""{"productId":"com.shayla.398.google","type":"inapp","price_currency_code":"USD"}"""))
        GpBillingManager.instance.querySkuDetails(arrayListOf("com.shayla.398.google"))
        PlayStoreStandIn.payNextFlow(Purchase("""{"orderId":"GPA.2","productId":"com.shayla.398.google","purchaseToken":"t2","purchaseState":0}""", "sig-2"))
        val packages = quick.findViewById<RecyclerView>(R.id.vip_gear)
        // The quick charge must list three gold packages; the second row (index 1) is picked and
        // renewed.
        waitFor("the gold packages") { (packages.adapter?.itemCount ?: 0) == 3 }
        laidOut(packages).getChildAt(1).performClick()
        tap(quick.findViewById(R.id.btn_renew))
        // Once the gold is bought the super like is sent and Bella's card leaves the top of the
        // stack.
        waitFor("the super like bought and sent") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); topNick(cards) != "Bella" }
        // The balance the assertion expects is 398 minus 199, that is 199 gold.
        assertEquals(398 - 199, server.home().gold(me))
    }

    private fun discoverList(home: HomeActivity): Pair<DiscoverFragment, RecyclerView> {
        home.findViewById<View>(R.id.home_tab_discover).performClick()
        // first() throws if the Discover tab added no DiscoverFragment.
        val discover = home.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().first()
        var list: RecyclerView? = null
        // The list page is a child fragment, so the wait loops until it exists and its view holds
        // the RecyclerView; only then is the non-null list returned.
        waitFor("the recommended page") {
            val page = discover.childFragmentManager.fragments.filterIsInstance<DiscoverListFragment>().firstOrNull()
            list = page?.view?.findViewById(R.id.discoverRecyclerView)
            list != null
        }
        return discover to list!!
    }

    @Test
    fun discoverListsTheOtherUsers() {
        uidWithNick("13900000022", "Bella")
        val list = discoverList(home("13900000021")).second
        // Bella is created on top of the seed users, so the list should hold StubServer.SEED_USERS
        // + 1 rows.
        waitFor("the recommended users") { list.adapter!!.itemCount == StubServer.SEED_USERS + 1 }
        val name = { laidOut(list).getChildAt(0)?.findViewById<TextView>(R.id.discoverListName)?.text?.toString() }
        waitFor("the first row") { !name().isNullOrEmpty() }
        // The first row must carry the nick the server's profile data holds for user 100001.
        assertEquals(server.profile.nick(100001), name())
    }

    /** Puts the device's last fix at [lat], [lon]. */
    private fun deviceAt(lat: Double, lon: Double) {
        // Works through the Robolectric shadow of the LocationManager: it enables GPS and gives it
        // a last known fix stamped with the current time.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
        })
    }

    /** Opens Discover's nearby page as [phone], with the device at [lat], [lon]; its view. */
    private fun nearbyPage(phone: String, lat: Double, lon: Double): View {
        deviceAt(lat, lon)
        val home = home(phone)
        // lastLocation keeps its latitude as a string, so it is compared to lat.toString(): for
        // 48.8566 the wait ends at "48.8566".
        waitFor("the device's position") { LocationComponent.lastLocation?.latitude == lat.toString() }
        val discover = discoverList(home).first
        var page: View? = null
        waitFor("the nearby page") {
            page = discover.childFragmentManager.fragments.filterIsInstance<DiscoverNearByFragment>().firstOrNull()?.view
            page != null
        }
        return page!!
    }

    @Test
    fun discoversNearbyPageListsWhoSharedTheirPositionNearestFirst() {
        // Both location permissions are granted first, so the app can read the positions set by
        // deviceAt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Each user first reports a position from their own device fix; the wait ends once the
        // server holds it, and only then is the nick set.
        for ((phone, nick, at) in listOf(Triple("13900000032", "Lena", 51.5074 to -0.1278), Triple("13900000033", "Marc", 48.8606 to 2.3376))) {
            deviceAt(at.first, at.second)
            logInByPhone(phone)
            waitFor("$nick's reported position") { server.social.knowsPositionOf(UserManager.ins().uid) }
            uidWithNick(phone, nick)
        }
        // The viewer sits at 48.8566, 2.3522. Marc, at 48.8606, 2.3376, is about 0.44 km north and
        // 1.07 km east, about 1.16 km away, shown as "1.2km"; Lena is hundreds of kilometres away,
        // so Marc comes first.
        val page = nearbyPage("13900000031", 48.8566, 2.3522)
        val list = page.findViewById<RecyclerView>(R.id.discoverRecyclerView)
        // Lays the list out on each call and returns its current child rows in order.
        val rows = { (0 until laidOut(list).childCount).map { list.getChildAt(it) } }
        waitFor("the two users, nearest first") {
            rows().map { it.findViewById<TextView>(R.id.discoverListName)?.text?.toString() } == listOf("Marc", "Lena")
        }
        assertEquals("1.2km", rows()[0].findViewById<TextView>(R.id.discoverListDistance).text.toString())
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout)
        // The wait lets the first load finish, so that the refresh started next is a second,
        // separate load.
        waitFor("the page's loading done") { !refresh.isRefreshing && page.findViewById<View>(R.id.discoverLoadingView).visibility != View.VISIBLE }
        refresh.autoRefresh()
        // After the pull-to-refresh the same two users must still be listed.
        waitFor("a second load") { !refresh.isRefreshing && rows().size == 2 }
    }

    @Test
    fun aGiftSentShowsOnDiscoversPublicScreen() {
        val bella = uidWithNick("13900000022", "Bella")
        uidWithNick("13900000023", "Tom")
        // Tom sends Bella a rose, so the public screen's message names both nicks and the count.
        sendRose("13900000023", bella)
        val screen = discoverList(home("13900000021")).first.requireView().findViewById<View>(R.id.publicScreenView)
        waitFor("the gift on the public screen") {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the screen polls on a timer
            screen.findViewById<TextView>(R.id.content)?.text?.toString() == "Tom sent Bella Rose x1"
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    fun teaseFromDiscoverSendsHerTheGreeting() {
        val bella = uidWithNick("13900000022", "Bella")
        val list = discoverList(home("13900000021")).second
        // The first page holds the seed users plus Bella.
        waitFor("the first page") { list.adapter!!.itemCount == StubServer.SEED_USERS + 1 }
        // the tab's auto refresh reloads the page once more (unless the first load was still under way) and replaces its rows
        // (and the jobs bound to them): the refresh ends, after its finishing delay, once that answer is in
        val refresh = (list.parent as View).findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout)
        waitFor("the tab's auto refresh") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); !refresh.isRefreshing }
        var row: View? = null
        waitFor("Bella's row") {
            // The rows are relaid out on each attempt, because the auto refresh replaces them; the
            // wait ends at the first row named Bella.
            row = (0 until laidOut(list).childCount).map(list::getChildAt)
                .firstOrNull { it.findViewById<TextView>(R.id.discoverListName)?.text?.toString() == "Bella" }
            row != null
        }
        tap(row!!.findViewById(R.id.discoverListTease))
        // The tease must leave at least one message between the viewer and Bella on the server.
        waitFor("the greeting on the server") { server.im.between(UserManager.ins().uid, bella).isNotEmpty() }
    }

    @Test
    fun discoverFilterKeepsOnlyTheChosenGender() {
        val home = home("13900000021")
        val (discover, list) = discoverList(home)
        // No extra users exist here, so the list holds exactly the seed users.
        waitFor("the recommended users") { list.adapter!!.itemCount == StubServer.SEED_USERS }
        discover.requireView().findViewById<View>(R.id.discoverAllFilter).performClick()
        var filter: DiscoverFilterDialog? = null
        waitFor("the filter") {
            filter = home.supportFragmentManager.fragments.filterIsInstance<DiscoverFilterDialog>().firstOrNull()
            filter?.view?.findViewById<View>(R.id.check_female) != null
        }
        filter!!.requireView().findViewById<View>(R.id.check_female).performClick()
        val users = (list.adapter as DiscoverListFragment.RecommendAdapter).users
        // The wait needs a non-empty list shorter than the seeds, so the seed data must hold both
        // genders; every user left must then have gender 0.
        waitFor("only women") { users.isNotEmpty() && users.size < StubServer.SEED_USERS }
        assertTrue(users.all { it.gender == 0 })
    }

    @Test
    fun discoverFilterSearchOpensTheProfileOfAnIdOrSaysThereIsNone() {
        val bella = uidOf("13900000022")
        val home = home("13900000021")
        val (discover, _) = discoverList(home)
        discover.requireView().findViewById<View>(R.id.discoverAllFilter).performClick()
        var filter: DiscoverFilterDialog? = null
        waitFor("the filter") {
            filter = home.supportFragmentManager.fragments.filterIsInstance<DiscoverFilterDialog>().firstOrNull()
            filter?.view?.findViewById<View>(R.id.search_uid) != null
        }
        val page = filter!!.requireView()
        // A uid that does not match any user must show the not-found text in the search error
        // view.
        page.findViewById<EditText>(R.id.search_uid).setText("999999")
        tap(page.findViewById(R.id.search_button))
        waitFor("no such user") { page.findViewById<TextView>(R.id.search_error).text.toString() == "搜索用户不存在" }
        clearStarted()
        page.findViewById<EditText>(R.id.search_uid).setText("$bella")
        tap(page.findViewById(R.id.search_button))
        // A real uid must start a screen whose user_id extra is that uid; 0 is the value when the
        // extra is missing.
        assertEquals(bella, nextStarted("her profile").getIntExtra("user_id", 0))
    }

    private fun visit(phone: String, target: Int) {
        logInByPhone(phone)
        var done = false
        // Records a visit of the target by the logged-in user through AccessApi.uploadAccess.
        RetrofitManager.request(AccessApi::class.java, { it.uploadAccess(UserManager.ins().uid, target) }, { done = true })
        waitFor("the visit") { done }
        UserManager.ins().logout()
    }

    @Test
    fun visitorsAreListedButHiddenWithoutVip() {
        // 13900000002 visits twice, with the later visit last, and 13900000003 once, between them.
        val me = uidOf("13900000001")
        visit("13900000002", me)
        visit("13900000003", me)
        visit("13900000002", me)
        val home = home("13900000001")
        val page = open<UserWatchMeActivity>(Intent(home, UserWatchMeActivity::class.java))
        val list = page.findViewById<RecyclerView>(R.id.watchMeUserRecyclerView)
        // The adapter should report 3 items, and at least two rows must be laid out before they
        // are read.
        waitFor("the visitors") { list.adapter!!.itemCount == 3 }
        waitFor("the visitor rows") { laidOut(list).childCount >= 2 }
        // Without VIP the unlock button stays visible.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnUnlock).visibility)
        val latest = list.getChildAt(0)
        // The first row is 13900000002, the most recent visitor, and its count text must show 2
        // visits.
        assertEquals("2次", latest.findViewById<TextView>(R.id.userWatchMeCount).text.toString())
        val name = latest.findViewById<TextView>(R.id.userName).text as Spanned
        // Hidden names carry a MaskFilterSpan over the text, so at least one such span must cover
        // the name.
        assertTrue(name.getSpans(0, name.length, MaskFilterSpan::class.java).isNotEmpty())
    }
}
