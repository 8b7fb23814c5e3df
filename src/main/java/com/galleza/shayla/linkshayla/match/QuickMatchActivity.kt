/*
 * Runs a random-match screen. On resume it sends a match request with the chosen country code and
 * gender, plays a looping animation, rotates tips and arms a timeout that stops the match and
 * shows the failure view. The integer status selects which view groups are visible through
 * setStatus, moving between matching, matched, joining and failed. One handler carries the
 * timeout, the tip rotation and a delayed return to matching; each task is removed before it is
 * posted again, and onDestroy clears them all and stops the match.
 */
package com.galleza.shayla.linkshayla.match

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.UserSimple
import com.galleza.shayla.linkshayla.EnterMatch
import com.galleza.shayla.linkshayla.MatchAutoShow
import com.galleza.shayla.linkshayla.MatchResult
import com.galleza.shayla.linkshayla.QuitMatch
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.galleza.shayla.linkshayla.match.view.AutoVideoTipDialog
import com.galleza.shayla.linkshayla.match.viewmodel.LinkViewModel
import com.galleza.shayla.linkshayla.match.viewmodel.QuickMatchViewModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.tracker.AdjustTracker
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import app.util.ResourceUtil
import app.toast.ToastUtil
import i.i.c.h3.tips.EmptyTips
import i.i.c.h3.vipapi.VipApi
import app.match.store.MatchPrefs
import app.beauty.ui.trackEnterMatch
import app.media.AgeUtils
import app.media.ViewJobBinder
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_quick_match.*

import java.util.Random

class QuickMatchActivity : BaseMVVMActivity<QuickMatchViewModel>() {

    /**
     * Wallet gold balance set by requestDiamondCount. It is passed to the gender/country dialog
     * only when that dialog is first built, so later refreshes do not reach a dialog that already
     * exists.
     */
    var gold: Int = 0

    /**
     * Selected match country. When it is null or has no code, startMatching sends an empty string
     * as the country code.
     */
    var countryInfo: MatchCountryModel.CountryInfo?  = null

    /**
     * Built on the first showGenderCountryDialog call and reused after that.
     */
    var genderCountryDialog: SelectGenderAndCountryDialog ?= null


    companion object {

        /**
         * Starts the screen with no extras. Gender and country are read from MatchPrefs instead.
         */
        fun start(context: Context) {
            val intent = Intent(context, QuickMatchActivity::class.java)
            context.startActivity(intent)
        }

    }


    // 1 matching, 2 matched, 3 joining the room, 4 failed
    internal var status = 1

    override fun getLayoutResId(): Int {
        return 2131493324
    }

    // 0 female, 1 male, 3 all
    var gender = 3

    /**
     * Runs when the timer from startEnterMatchTimer fires. It records an enter-match event tagged
     * "match" and searches again, so 7 seconds after onConnected the screen leaves the matched
     * view unless startMatching or onDestroy removed this task first.
     */
    private var enterMatchRunnable = Runnable {
        trackEnterMatch(EnterMatch("match"))
        startMatching()
    }

    private fun cancelEnterMatchTimer(){
        handler.removeCallbacks(enterMatchRunnable)
    }

    /**
     * Removing the task before posting keeps at most one pending run. A repeated call restarts the
     * 7000 ms delay (1000 * 7) instead of queuing a second run.
     */
    fun startEnterMatchTimer() {
        cancelEnterMatchTimer()
        handler.postDelayed(enterMatchRunnable, 1000 * 7)
    }

    /**
     * Posted by startMatching with a delay of LinkViewModel.mMaxTime seconds. When it fires, it
     * stops the match with an empty callback and then shows the failed state.
     */
    var matchTimeOutTask = object : Runnable {
        override fun run() {
            stopMatch {}
            onMatchFailed()
        }
    }

    fun stopMatchingSvga() {
        matching_svga.stopAnimation()
    }

    /**
     * Switches to the joining state before the request, which hides operation_container so the
     * buttons are gone while the join is in progress.
     */
    fun join1v1() {
        setStatus(3)
        viewModel.join1v1()
    }

    /**
     * Loops set to 0 make the animation repeat until stopMatchingSvga. Each call builds a new
     * parser and decodes the asset again. Decoding finishes asynchronously, and on error the view
     * is left without a video.
     */
    private fun playMatchingAnimation() {
        matching_svga.setLoops(0)
        matching_svga.setCallback(PlaybackListener())
        val parse = SVGAParser(this)
        parse.decodeFromAssets("matching.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                matching_svga.setVideoItem(videoItem)
                matching_svga.startAnimation()
            }

            override fun onError() {}
        })
    }


    override fun createViewModel(): QuickMatchViewModel {
        return ViewModelProvider(this).get(QuickMatchViewModel::class.java)
    }

    /**
     * Gender, country and labels are loaded inside the MatchPrefs.readGender callback. The wallet
     * request is sent without waiting for that callback.
     */
    override fun initObserver() {
        MatchPrefs.readGender {
            gender = it
            countryInfo = MatchPrefs.getCountry()
            updateSelectLabels(gender,countryInfo)
        }
        requestDiamondCount()
    }

    /**
     * Each listener acts only on ACTION_UP and returns true, so it consumes the whole gesture.
     * Each bind and listener has its own try block, so a failure on one view leaves the other
     * views wired.
     */
    override fun initData() {
        setSwipeBackEnable(true)
        try {
            ViewJobBinder.bind(exit_match)
            exit_match.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    finish()
                }
                true
            })
        } catch (ex: Exception) {

        }


        try {
            ViewJobBinder.bind(continue_match)
            continue_match.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    startMatching()
                }
                true
            })
        } catch (ex: Exception) {

        }


        try {
            ViewJobBinder.bind(match_next)
            match_next.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    startMatching()
                }
                true
            })
        } catch (ex: Exception) {

        }


        try {
            ViewJobBinder.bind(start_connect)
            start_connect.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    join1v1()
                }
                true
            })
        } catch (ex: Exception) {

        }


        try {
            ViewJobBinder.bind(gender_container)
            gender_container.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    showGenderCountryDialog()
                }
                true
            })
        } catch (ex: Exception) {

        }


        try {
            ViewJobBinder.bind(country_container)
            country_container.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    showGenderCountryDialog()
                }
                true
            })
        } catch (ex: Exception) {
        }

        // Shows the matching layout first. The match request itself is sent from onResume.
        setStatus(1)


        // When the root view reports 1, a QuitMatch event with "slip_exit" is sent and the screen
        // closes. The event is labelled "match_succ" when status is 2 or 3, and "match" otherwise.
        root_view.setTouchCallback {
            if (it == 1) {
                QuitMatch(
                    "slip_exit", if (status == 3 || status == 2) {
                        "match_succ"
                    } else {
                        "match"
                    }
                ).send()
                finish()
            }
        }
    }

    override fun initViews() {
        viewModel.apply {
            observeLink(MatchMessageHandler(this, this@QuickMatchActivity))
        }
    }

    /**
     * String resource ids that tipRotator picks from at random.
     */
    val tipStringIds = arrayOf(
        2131821297,
        2131821298, 2131821299, 2131821300,
        2131821301, 2131821302
    )

    /**
     * Each run picks a tip independently, so the same tip can appear twice in a row. The task
     * posts itself again every 3000 ms until stopTipRotator removes it.
     */
    var tipRotator = object : Runnable {
        override fun run() {
            val index = Random().nextInt(tipStringIds.size)
            match_tip.text = getText(tipStringIds.get(index))
            handler.postDelayed(this, (3 * 1000).toLong())
        }
    }

    fun stopTipRotator() {
        handler.removeCallbacks(tipRotator)
    }

    /**
     * A null user leaves the views as they were. The VIP flag and the like count are filled in
     * later by asynchronous callbacks, while portrait, nickname, age and country are set at once.
     */
    fun applyUserData(user: UserSimple?) {
        if (user != null) {
            link_portrait.setImageURI(user.portrait)
            // The VIP flag is shown only when data is present and isVip() is true. A null data
            // field hides the flag.
            RetrofitManager.request(
                VipApi::class.java,
                call = {
                    fetchVipStatus()
                },
                onSuccess = {
                    vip_flag.setVisibility(if (it.data?.isVip() == true) View.VISIBLE else View.GONE)
                },
                onComplete = {}
            )

            LikeModel.getLikeCount(user.id) {
                love_value.text = it.toString()
            }
            link_nick.text = user.nick
            link_gender.text = AgeUtils.getAge(AgeUtils.parseBirth(user.birth)).toString() + ""
            // Gender values other than 0 and 1 keep whatever icon and background the view already
            // had.
            if (user.gender == 0) {
                link_gender.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    2131231326,
                    0,
                    0,
                    0
                )
                link_gender.setBackgroundResource(2131230960)
            } else if (user.gender == 1) {
                link_gender.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    2131231325,
                    0,
                    0,
                    0
                )
                link_gender.setBackgroundResource(2131231002)
            }
            val countryInfo: CountryInfoManager.CountryInfo? =
                CountryInfoManager.findByCountryCode(user.country_code)
            // A country code with no match in CountryInfoManager clears both the flag image and
            // the country name.
            country_flag.setImageURI(if (countryInfo != null) countryInfo.flagUrl else null as String?)
            country_name.text = countryInfo?.countryName ?: ""


        }
    }


    /**
     * Stores the value first and then changes visibility only for states 1 to 4. Any other value
     * is stored with no view change. Only state 1 shows operation_container again after state 3
     * hid it.
     */
    fun setStatus(status: Int) {
        this.status = status
        when (status) {
            1 -> {
                operation_container.visibility = View.VISIBLE
                matching_tip_1.visibility = View.VISIBLE
                matching_svga.visibility = View.VISIBLE
                match_tip.visibility = View.VISIBLE

                match_result_container.visibility = View.GONE
                match_fail_container.visibility = View.GONE
            }
            2 -> {
                connecting_txt.visibility = View.GONE
                matching_tip_1.visibility = View.GONE
                matching_svga.visibility = View.GONE
                stopMatchingSvga()
                match_tip.visibility = View.GONE

                match_result_container.visibility = View.VISIBLE
                match_fail_container.visibility = View.GONE

                updateStartConnectGuide()
            }
            3 -> {
                matching_tip_1.visibility = View.GONE
                matching_svga.visibility = View.GONE
                stopMatchingSvga()
                match_tip.visibility = View.GONE

                match_result_container.visibility = View.VISIBLE
                match_fail_container.visibility = View.GONE

                connecting_txt.visibility = View.VISIBLE
                operation_container.visibility = View.GONE

            }
            4 -> {

                matching_tip_1.visibility = View.GONE
                matching_svga.visibility = View.GONE
                match_tip.visibility = View.GONE
                stopMatchingSvga()

                match_result_container.visibility = View.GONE
                match_fail_container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A light (non-dark) status bar font is set after the base class has created the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
    }


    /**
     * removeCallbacksAndMessages(null) also removes the timeout and the tip rotator. The match is
     * then stopped on the server side with a no-op callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelEnterMatchTimer()
        handler.removeCallbacksAndMessages(null)
        stopMatch {}

    }


    /**
     * Every callback is empty. Starting and stopping the animation is done by
     * playMatchingAnimation and setStatus.
     */
    inner class PlaybackListener : SVGACallback {
        override fun onPause() {
        }

        override fun onFinished() {
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }
    }


    /**
     * The heartbeat is cancelled before the stop request. onSuccess is passed on to the view model
     * unchanged.
     */
    fun stopMatch(onSuccess: () -> Unit) {
        viewModel.cancelHeartBeat()
        viewModel.stopMatch(onSuccess)
    }

    /**
     * Returns the first link whose uid equals the signed-in user's uid. A null list, an empty list
     * or no match gives null.
     */
    fun findSelfLink(links: List<Link>?): Link? {
        if (links == null || links.isEmpty()) {
            return null
        }
        var link: Link
        for (i in links) {
            link = i
            if (link != null && link!!.uid == UserManager.ins().uid) {
                return link
            }
        }
        return null
    }

    /**
     * Returns the first link whose uid differs from the signed-in user's uid, with the same null
     * rules as findSelfLink.
     */
    fun findOtherLink(links: List<Link>?): Link? {
        if (links == null || links.isEmpty()) {
            return null
        }
        var link: Link
        for (i in links) {
            link = i
            if (link != null && link!!.uid != UserManager.ins().uid) {
                return link
            }
        }
        return null
    }

    /**
     * Gender values other than 0, 1 and 3 leave the gender label unchanged. A null countryInfo
     * leaves all country views untouched. An empty name falls back to a fixed string.
     */
    fun updateSelectLabels(gender: Int, countryInfo: MatchCountryModel.CountryInfo?) {
        when (gender) {
            0 -> {
                select_gender.text = getString(2131820789)
            }
            1 -> {
                select_gender.text = getString(2131820815)
            }
            3 -> {
                select_gender.text = getString(2131821014)
            }
        }

        if(countryInfo != null){
            select_country.text = (if(countryInfo?.name.isNullOrEmpty()) getString(2131820616) else countryInfo.name)

            // no country code means "all countries"
            if (countryInfo?.code.isNullOrEmpty()){
                ic_global.setVisibility(View.VISIBLE)
                select_country_flag.setVisibility(View.INVISIBLE)
            }else{
                ic_global.setVisibility(View.INVISIBLE)
                select_country_flag.setVisibility(View.VISIBLE)
                select_country_flag.setImageURI(countryInfo.url)
            }

        }

    }

    fun trackMatchSuccess() {
        AdjustTracker.trackAdjustEvent(AdjustTracker.MATCH_SUC);

    }

    /**
     * The join request is sent before the user views are filled in.
     */
    fun onMatchFound(user: UserSimple?) {
        join1v1()
        applyUserData(user)
    }

    /**
     * Reached from matchTimeOutTask after the match is stopped. It shows the failure view and
     * stops the tip rotation.
     */
    fun onMatchFailed() {
        setStatus(4)
        stopTipRotator()
    }

    /**
     * The screen closes whenever it is paused, so leaving it always ends in onDestroy, which stops
     * the match.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * Each resume starts a new match request.
     */
    override fun onResume() {
        super.onResume()

        startMatching()
    }

    /**
     * Starts the 7-second timer that returns to matching, then shows the matched view with the
     * user's data.
     */
    fun onConnected(user: UserSimple?) {
        startEnterMatchTimer()
        setStatus(2)
        applyUserData(user)
    }


    /**
     * Steps in order: show the matching view, drop any pending return-to-matching task, restart
     * the animation, cancel the heartbeat, then send the request. The failure callback is posted
     * to the handler before it touches views, and each failure ends in state 4 with a result event
     * carrying the status code.
     */
    fun startMatching(){
        setStatus(1)
        cancelEnterMatchTimer()
        playMatchingAnimation()
        viewModel.cancelHeartBeat()
        viewModel.startMatch(countryInfo?.code ?: "", gender, { statusCode ->
            handler.post(object : Runnable {
                override fun run() {
                    // 13018: not enough balance to match
                    if(statusCode == 13018){
                        ToastUtil.show(ResourceUtil.getString(2131821398))
                        ServiceLocator.get(RechargeService::class.java).openRecharge(this@QuickMatchActivity, "uc","no_money",0,"match", EmptyTips(), {})
                    }else{
                        ToastUtil.show(ResourceUtil.getString(2131821390))
                    }
                    setStatus(4)
                    stopTipRotator()
                    MatchResult(statusCode.toString(), "fail", "").send()
                }
            })
        })
        // Removing the old task first means a new search resets the timeout. For example, an
        // mMaxTime of 30 gives a fresh 30000 ms delay each time startMatching runs.
        handler.removeCallbacks(matchTimeOutTask)
        handler.postDelayed(matchTimeOutTask, (LinkViewModel.mMaxTime * 1000).toLong())
        stopTipRotator()
        // The first tip change comes 3 seconds after matching starts, and rotation then continues
        // on its own.
        handler.postDelayed(tipRotator, (3 * 1000).toLong())
    }

    /**
     * Saves the gold value and shows it. The safe call skips the text update when diamond_value is
     * null.
     */
    fun requestDiamondCount(){
        WalletUtils.instance.fetchWallet(  {
            gold = it.gold

            diamond_value?.text = it.gold.toString()

        })
    }


    /**
     * Sends the show event. When the dialog is confirmed, auto video is saved as true and then the
     * join starts.
     */
    fun showAutoMatchDialog() {
        MatchAutoShow().send()
       AutoVideoTipDialog(this){
          MatchPrefs.setAutoVideo(true)
           join1v1()
       }.show()
    }

    /**
     * The guide is visible only when MatchPrefs.consumeFirstMatch() returns true.
     */
    fun updateStartConnectGuide(){
        start_connect_guide.visibility = if(MatchPrefs.consumeFirstMatch()) View.VISIBLE else View.GONE
    }

    /**
     * The dialog is created once with the current gold, the gender and the country read from
     * MatchPrefs at that moment. Its callback updates the fields and labels but does not restart
     * matching, so a new choice applies on the next startMatching.
     */
    fun showGenderCountryDialog() {
        if(genderCountryDialog == null){
           val countryInfo =  MatchPrefs.getCountry()
            genderCountryDialog = SelectGenderAndCountryDialog(
                this, gold, gender, countryInfo, LinkViewModel.mCountryModel.value) { selectedGender, selectedCountry ->
                gender = selectedGender
                this.countryInfo = selectedCountry
                updateSelectLabels(gender, this.countryInfo)
            }

        }
        genderCountryDialog?.show()

    }

    /**
     * Shows the gender guide and the overlay. Nothing in this class hides them again.
     */
    fun showGenderGuide() {
        gender_select_guide.visibility = View.VISIBLE
        zhe_zhao.setVisibility(View.VISIBLE)
    }


}
