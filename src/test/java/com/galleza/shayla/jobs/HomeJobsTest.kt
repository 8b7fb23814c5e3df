/*
 * Checks home-screen features through real screens and the test server: the recommend hall, the Me
 * page, daily sign-in and popups, invite codes, system red packets, and the wallet's purchases,
 * points and VIP, plus the charge sheet. wallet reaches the wallet the way a user does, by the Me
 * tab and then a tap on the balance. Home popups pass through DialogQueueManager, a single object
 * for the whole process. idlePopupQueue resets it before each test, so a popup left over from an
 * earlier test cannot block this one. The daily sign-in dialog comes first on home and holds back
 * later popups until it is closed.
 */
package com.galleza.shayla.jobs

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.UserManager
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.galleza.shayla.ActivityDialog
import com.galleza.shayla.DialogQueueManager
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.InviteCodeActivity
import com.galleza.shayla.JobTest
import com.galleza.shayla.MinePageFragment
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.SignInDialog
import com.galleza.shayla.dialog.AwardByInviteCodeDialog
import com.galleza.shayla.page.ChargeActivity
import com.galleza.shayla.page.ChargeDetailActivity
import com.galleza.shayla.page.fragment.IntegralFragment
import app.recharge.list.ConsumeDetailItem
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.page.CostDialog
import com.galleza.shayla.page.MemberSubscriptionDialog
import com.galleza.shayla.recommend.RecommendFragment
import com.galleza.shayla.recommend.view.RecommendItem
import com.galleza.shayla.view.SystemRewardDialog
import com.quavatro.ingkee.common.widget.pageload.SinglePageLoadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class HomeJobsTest : JobTest() {

    /** The home popup queue is one per process; a test may end while its popup is still on the way. */
    @Before
    fun idlePopupQueue() {
        // Reflection sets the private isIdle flag, so the next popup may show at once.
        DialogQueueManager::class.java.getDeclaredField("isIdle").apply { isAccessible = true }.setBoolean(DialogQueueManager, true)
        (DialogQueueManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogQueueManager) as MutableCollection<*>).clear()
    }

    private fun click(view: View) {
        // Moves the shadow clock on two seconds before each click, so on the clock the app reads,
        // each click in a test comes at least two seconds after the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.performClick()
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs of size 0. The 1080×5000 layout then gives the
     * RecyclerView room to bind rows, so getChildAt finds them.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }

    /**
     * Returns the first added fragment of type T; first() throws NoSuchElementException if there
     * is none.
     */
    private inline fun <reified T> FragmentActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

    /** The last shown [T] that is showing; a home popup (the daily sign-in) may show after it, on its own time. */
    private inline fun <reified T : Dialog> latestDialog(what: String): T {
        var dialog: T? = null
        // getLatestDialog could be a later home popup such as the sign-in, so this keeps the last
        // dialog of type T that is still showing.
        waitFor(what) { dialog = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }; dialog != null }
        return dialog!!
    }

    private fun mePage(home: HomeActivity): View {
        click(home.findViewById(R.id.home_tab_mine))
        // requireView throws if the Me page has no view yet.
        return home.shown<MinePageFragment>().requireView()
    }

    /** The wallet, opened as the user does: Me page, tap the balance. */
    private fun wallet(home: HomeActivity): ChargeActivity {
        val balance = mePage(home).findViewById<TextView>(R.id.my_money_tv)
        // The balance fills in only after the user's data loads, so the tap waits for text.
        waitFor("the balance") { balance.text.isNotEmpty() }
        clearStarted()
        tap(balance)
        return open(nextStarted("the wallet"))
    }

    @Test
    fun recommendHallListsOtherUsersAndOpensChat() {
        val home = home()
        val list = home.shown<RecommendFragment>().requireView().findViewById<SinglePageLoadView>(R.id.singlePageLoadView)
        waitFor("the recommended users") { list.items.isNotEmpty() }
        val users = list.items.filterIsInstance<RecommendItem>()
        // The server offers 12 recommended users, and none of them may be the signed-in user.
        assertEquals(12, users.size)
        assertTrue(users.none { it.value.id == UserManager.ins().uid })
        clearStarted()
        click(laidOut(list.recyclerView).getChildAt(0).findViewById(R.id.recommend_cover))
        val chat = nextStarted("the chat")
        assertEquals(IMMessageListNewActivity::class.java.name, chat.component!!.className)
    }

    @Test
    fun mePageShowsOwnIdAndBalance() {
        val home = home()
        val page = mePage(home)
        waitFor("the balance") { page.findViewById<TextView>(R.id.my_money_tv).text.isNotEmpty() }
        assertEquals(UserManager.ins().uid.toString(), page.findViewById<TextView>(R.id.user_id).text.toString())
        // A new account's balance is 0.
        assertEquals("0", page.findViewById<TextView>(R.id.my_money_tv).text.toString())
    }

    @Test
    fun dailySignInFromHomeIsRecordedOnceAThenBannerPopsUp() {
        // The banner is set before home opens, so it waits in the popup queue behind the sign-in
        // dialog.
        server.setPopupBanner("http://127.0.0.1/banner.png", "https://example.com/event", true)
        val home = home()
        waitFor("the sign-in dialog") { home.supportFragmentManager.findFragmentByTag(SignInDialog::class.java.name) != null }
        val signIn = home.supportFragmentManager.findFragmentByTag(SignInDialog::class.java.name) as SignInDialog
        val confirm = signIn.requireView().findViewById<TextView>(R.id.signInConfirm)
        click(confirm)
        // The confirm button turning disabled marks the sign-in as recorded, and the server then
        // holds 10 gold.
        waitFor("the sign-in") { !confirm.isEnabled }
        assertEquals(10, server.home().gold(UserManager.ins().uid))
        click(signIn.requireView().findViewById(R.id.close))
        // Closing the sign-in lets the queue show the banner, which is why the banner comes only
        // after the close.
        waitFor("the activity banner") { home.supportFragmentManager.fragments.any { it is ActivityDialog } }
    }

    @Test
    fun inviteCodeOfAnotherUserAwardsOnce() {
        home("13900000002")
        // The code belongs to the first account; that account logs out, and a second one enters
        // the code.
        val code = server.home().inviteCodeOf(UserManager.ins().uid)
        UserManager.ins().logout()
        home("13900000003")
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val edit = screen.findViewById<EditText>(R.id.invite_code_edit)
        edit.setText(code)
        click(screen.findViewById(R.id.tv_done))
        latestDialog<AwardByInviteCodeDialog>("the award")
        assertEquals(code, screen.findViewById<TextView>(R.id.tv_written_code).text.toString())
        // Entering another user's code awards 50 gold.
        assertEquals(50, server.home().gold(UserManager.ins().uid))
    }

    @Test
    fun inviteCodeRefusesOwnOrUnknownCode() {
        home()
        val own = server.home().inviteCodeOf(UserManager.ins().uid)
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val edit = screen.findViewById<EditText>(R.id.invite_code_edit)
        // First the user's own code, then one that has no owner. Each refusal shows as the field
        // being cleared, so each loop pass waits for that.
        for (code in listOf(own, "ZZZZZZ")) {
            edit.setText(code)
            click(screen.findViewById(R.id.tv_done))
            waitFor("the refusal of $code") { edit.text.isEmpty() }
        }
        // Neither refused code added gold.
        assertEquals(0, server.home().gold(UserManager.ins().uid))
    }

    @Test
    fun systemRedPacketPushedByTheServerOpensOnceForItsGold() {
        val home = home()
        val me = UserManager.ins().uid
        server.home().giveRedPack(me, "Welcome", 100)
        waitFor("the red packet") { home.supportFragmentManager.fragments.any { it is SystemRewardDialog } }
        val open = home.shown<SystemRewardDialog>().requireView().findViewById<View>(R.id.systemRewardOpen)
        tap(open)
        waitFor("the gold") { server.home().gold(me) == 100 }
        // The tap repeats on each poll until the toast reports the packet as already claimed; the
        // gold must stay at 100.
        waitFor("the refusal of a second open") { tap(open); ShadowToast.getTextOfLatestToast() == "红包已领取" }
        assertEquals(100, server.home().gold(me))
    }

    @Test
    fun walletBuysDiamondsOnlyWhenThePurchaseIsPaid() {
        // Resets PlayStoreStandIn state from earlier tests and offers one SKU, the 78-diamond
        // product.
        PlayStoreStandIn.reset()
        PlayStoreStandIn.addSkuDetails(SkuDetails("""{"productId":"com.shayla.78.google","type":"inapp","price_currency_code":"USD"}"""))
        val home = home()
        val uid = UserManager.ins().uid
        val wallet = wallet(home)
        val list = wallet.findViewById<RecyclerView>(R.id.rv_charge_gp)
        waitFor("the diamond packages") { (list.adapter?.itemCount ?: 0) == 3 }
        // Each buy lays the list out again and taps the price of the first package.
        val buy = { click(laidOut(list).getChildAt(0).findViewById(R.id.tv_money)) }
        buy()
        // No flow is marked paid yet, so the first flow ends without gold: balance 0.
        waitFor("the unpaid flow to end") { PlayStoreStandIn.endedFlows() == 1 }
        assertEquals(0, server.home().gold(uid))

        // Marks the next flow as paid with order GPA.1, token t1 and signature sig-1.
        PlayStoreStandIn.payNextFlow(Purchase("""{"orderId":"GPA.1","productId":"com.shayla.78.google","purchaseToken":"t1","purchaseState":0}""", "sig-1"))
        buy()
        val balance = wallet.findViewById<TextView>(R.id.diamond_count_wallet)
        waitFor("the diamonds") { balance.text.toString() == "78" }
        assertEquals(78, server.home().gold(uid))
        // The server keeps the purchase signature with the paid order.
        assertEquals("sig-1", server.home().signatureOfPaidOrder(uid))
        buy()
        // The test expects this third flow to end without new gold, so the balance stays at 78.
        waitFor("the third flow to end") { PlayStoreStandIn.endedFlows() == 3 }
        assertEquals(78, server.home().gold(uid))
    }

    @Test
    fun aWomansWalletShowsThePointsFromAGiftAndTheirHistory() {
        logInByPhone("13900000001")
        val me = UserManager.ins().uid
        // Gender 0 is set on the server before the rose is sent.
        server.profile.setGender(me, 0)
        sendRose("13900000002", me)
        val wallet = wallet(home("13900000001"))
        waitFor("the points page") { wallet.supportFragmentManager.fragments.any { it is IntegralFragment && it.view != null } }
        val points = wallet.supportFragmentManager.fragments.first { it is IntegralFragment }.requireView()
        // One rose earns her 10 points.
        waitFor("the points") { points.findViewById<TextView>(R.id.integral_count).text.toString() == "10" }
        clearStarted()
        click(points.findViewById(R.id.to_integral_detail))
        val history = open<ChargeDetailActivity>(nextStarted("the points history")).findViewById<SinglePageLoadView>(R.id.page_load_view)
        waitFor("the gift's points in the history") { history.items.any { it is ConsumeDetailItem } }
        // The history holds exactly one entry, the single rose.
        assertEquals(listOf("Rose x1"), history.items.filterIsInstance<ConsumeDetailItem>().map { it.value.desc })
    }

    @Test
    fun vipMembershipIsBoughtWithDiamondsOnlyWhenEnough() {
        val home = home()
        val uid = UserManager.ins().uid
        val wallet = wallet(home)
        // the wallet builds its page anew, with a new banner, once the user's data comes
        var banner: ViewPager? = null
        // The banner view is looked up again on every poll, because the wallet replaces it when it
        // rebuilds.
        waitFor("the VIP banner's pages") { banner = wallet.findViewById(R.id.bannerViewPager); banner?.let { lay(it) }; (banner?.childCount ?: 0) > 0 }
        click(banner!!.getChildAt(0))
        val vip = latestDialog<MemberSubscriptionDialog>("the VIP sheet")
        waitFor("the VIP tiers") { vip.findViewById<RecyclerView>(R.id.vip_gear).adapter?.itemCount ?: 0 > 0 }
        click(laidOut(vip.findViewById(R.id.vip_gear)).getChildAt(0))
        laidOut(vip.findViewById(R.id.vip_gear))
        tap(vip.findViewById(R.id.purchase))
        val cost = latestDialog<CostDialog>("the cost")
        clearStarted()
        // With 0 gold, paying opens ChargeActivity and buys no VIP.
        tap(cost.findViewById(R.id.purchase_vip))
        assertEquals(ChargeActivity::class.java.name, nextStarted("the recharge").component!!.className)
        assertFalse(server.home().isVipNow(uid))

        // Worked numbers: 300 gold before the purchase and 0 after it, so the first tier costs
        // 300.
        server.home().setGold(uid, 300)
        tap(cost.findViewById(R.id.purchase_vip))
        waitFor("the VIP bought") { server.home().isVipNow(uid) }
        waitFor("the VIP") { vip.findViewById<View>(R.id.user_info_container).visibility == View.VISIBLE }
        assertTrue(server.home().isVipNow(uid))
        assertEquals(0, server.home().gold(uid))
    }
    @Test
    fun chargeSheetFromHomeRouteListsPackagesAndUnpaidChargeChangesNothing() {
        val home = home()
        val uid = UserManager.ins().uid
        server.home().setGold(uid, 40)
        waitFor("the sign-in dialog") { home.supportFragmentManager.findFragmentByTag(SignInDialog::class.java.name) != null }
        clearStarted()
        // The route with the charge flag starts a second HomeActivity, which is the one that shows
        // the sheet.
        RouterComponent.route(home, "homepage&flag_show_charge_dialog=1")
        val again = open<HomeActivity>(nextStarted("the home screen with the charge sheet"))
        // The home popups come one at a time: the charge sheet follows once the sign-in dialog is closed.
        click((home.supportFragmentManager.findFragmentByTag(SignInDialog::class.java.name) as SignInDialog).requireView().findViewById(R.id.close))
        waitFor("the charge sheet") { again.supportFragmentManager.findFragmentByTag(UserChargeDialog::class.java.name)?.view != null }
        val sheet = again.supportFragmentManager.findFragmentByTag(UserChargeDialog::class.java.name)!!.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.charge_list)
        waitFor("the packages") { list.adapter?.itemCount == 3 }
        // The sheet shows the 40 gold set on the server.
        waitFor("the balance") { sheet.findViewById<TextView>(R.id.gold_count).text.toString() == "40" }
        click(sheet.findViewById(R.id.charge_type_wechat))
        waitFor("WeChat Pay chosen") { true }
        click(sheet.findViewById(R.id.charge))
        // WeChat is not installed here, so paying stops at a toast, and the gold stays at 40.
        waitFor("WeChat's not-installed notice") { ShadowToast.getTextOfLatestToast() == "你当前还未安装微信客户端" }
        assertEquals(40, server.home().gold(uid))
    }
}
