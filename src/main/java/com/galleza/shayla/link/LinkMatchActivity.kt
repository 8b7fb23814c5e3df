/*
 * Hosts the waiting screen for an audio (type 1) or video (type 2) match. onCreate loads the
 * background, reads the match type and other user id from the intent, shows the waiting fragment
 * and registers a MatchManager listener. On every resume, refreshMatchState either asks for the
 * microphone permission (plus the camera for video) or re-prepares an ongoing match. A granted
 * result leads to startMatch, and a refusal shows a dialog that finishes the activity. The
 * premiseChecked flag, set from the listener, stops later resumes from asking for permissions
 * again.
 */
package com.galleza.shayla.link

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.fragment.MatchWaitingFragment
import com.galleza.shayla.link.model.MatchState
import com.galleza.shayla.link.view.LinkAuthorizedTipDialog
import com.galleza.shayla.link.view.LinkMatchTipsForMale
import com.galleza.shayla.link.view.LinkRecordVoiceDialog
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.logTag
import app.util.ResourceUtil
import app.toast.ToastUtil
import base.screen.ScreenUtil
import app.log.Logger

class LinkMatchActivity : BaseActivity() {

    private val user: UserModelEntity? by lazy { UserModelRepositoryGlue.instance.getUser() }

    // 1: audio match, 2: video match
    private var matchType: Int = 1

    /**
     * A value of 0 or below means no other user was passed, so startMatch resets the match
     * directly. A positive value makes startMatch show a tip that offers the chat with that user.
     */
    private var otherUid: Int = 0

    /**
     * Built once, on first use. Its first callback and a back press both finish the activity.
     */
    private val userChargeDialog by lazy {
        UserChargeDialog(
            this,
            "4",
            { -> finish() },
            onBackPressedListener = { finish() })
    }

    /**
     * Because it is lazy, the fragment reads matchType only when it is first touched. It must
     * therefore be touched after readIntentExtras, or it keeps the default type 1.
     */
    private val matchWaitingFragment by lazy {
        MatchWaitingFragment(matchType)
    }

    /**
     * Set only by the match listener and never cleared here. Once it is true, refreshMatchState no
     * longer asks for permissions.
     */
    private var premiseChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_match)
        loadBackground()
        // Must run before the next line, so the lazily built fragment sees the type from the
        // intent.
        readIntentExtras()
        showStageFragment(matchWaitingFragment)
        // Cleared again in onDestroy, so MatchManager holds this listener only while the activity
        // exists.
        registerObserver()
    }

    // Step that asks for the match permissions
    private fun checkSucPremise(): () -> Unit = { requestMatchPermissions() }

    // Step shown when the gold balance is not enough for a male match
    private fun checkMalePremise(): () -> Unit = {
        Logger.log("Male match gold not enough")
        if (!userChargeDialog.isDialogShowing()) {
            // The showing-check above means repeated calls while the charge dialog is open add no
            // toast and no second dialog.
            ToastUtil.show(ResourceUtil.getString(R.string.toast_not_enough_gold))
            userChargeDialog.show()
        }
    }

    // Steps that ask for the match permissions and ask to record a voice
    private fun checkFemalePremise(): List<() -> Unit> = listOf(
        { requestMatchPermissions() },
        {
            LinkRecordVoiceDialog(
                this,
                cancelListener = { finish() },
                backPressedListener = { finish() }).apply {
                // Back and outside touches can dismiss it, and its cancel and back listeners
                // finish the activity.
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }.show()
        }
    )

    /**
     * Returns a lambda that, when invoked, only runs nextStep.
     */
    private fun showAnnouncement(nextStep: () -> Unit): () -> Unit = { nextStep() }

    /**
     * Example: type 1 with the mic granted and the camera denied clears the camera flag, so the
     * match starts at once. Type 2 in the same case requests only CAMERA.
     */
    private fun requestMatchPermissions() {
        var needGetMicPermission = false
        var needGetCameraPermission = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            needGetMicPermission = true
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            needGetCameraPermission = true
        }
        val permissions = mutableListOf<String>()
        if (needGetMicPermission) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        // An audio match never needs the camera, so clearing the flag also keeps a denied camera
        // from blocking startMatch below.
        if (matchType == 1) {
            needGetCameraPermission = false
        }
        if (matchType == 2 && needGetCameraPermission) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (!needGetMicPermission && !needGetCameraPermission) {
            startMatch()
        } else {
            // The answer arrives in onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                REQUEST_CODE_MATCH_PERMISSIONS
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_MATCH_PERMISSIONS) {
            // Empty arrays mean the request was cancelled, which is handled as a mic refusal.
            var micNoGranted = grantResults.isEmpty()
            var cameraNoGranted = false
            // Each result is matched by its permission name.
            permissions.forEachIndexed { index, permission ->
                when (permission) {
                    // If only CAMERA was requested because the mic was already granted, this
                    // branch never runs. micNoGranted then stays false, since grantResults is not
                    // empty.
                    Manifest.permission.RECORD_AUDIO -> micNoGranted =
                        grantResults[index] != PackageManager.PERMISSION_GRANTED
                    Manifest.permission.CAMERA -> cameraNoGranted =
                        grantResults[index] != PackageManager.PERMISSION_GRANTED
                }
            }
            // A mic refusal is checked first. For video its text names both the mic and the
            // camera. Every way of closing the dialog finishes the activity.
            if (micNoGranted) {
                LinkAuthorizedTipDialog(
                    this,
                    onLeftClickListener = { finish() },
                    onRightClickListener = { finish() },
                    outSideListener = { finish() },
                    onBackPressedListener = { finish() }
                ).apply {
                    setTitleRes(R.string.link_mic_unauthorised_tip_title)
                    setDescriptionRes(
                        if (matchType == 1) {
                            R.string.link_mic_unauthorised_tip
                        } else {
                            R.string.link_mic_camera_unauthorised_tip
                        }
                    )
                }.show()
                // Returning here skips the call to super, as the other refusal branch does too.
                return
            } else if (matchType == 2 && cameraNoGranted) {
                // A camera refusal only blocks a video match.
                LinkAuthorizedTipDialog(
                    this,
                    onLeftClickListener = { finish() },
                    onRightClickListener = { finish() },
                    outSideListener = { finish() },
                    onBackPressedListener = { finish() }
                ).apply {
                    setTitleRes(R.string.link_camera_unauthorised_tip_title)
                    setDescriptionRes(R.string.link_camera_unauthorised_tip)
                }.show()
                return
            } else {
                startMatch()
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun startMatch() {
        // The permission callback and dialog actions can arrive after the activity has started
        // finishing.
        if (isFinishing || isDestroyed) return
        // commitAllowingStateLoss attaches the fragment asynchronously, so it may not be added yet
        // on the first call.
        if (matchWaitingFragment.isAdded) {
            matchWaitingFragment.prepareMatching()
        }
        if (otherUid <= 0) {
            MatchManager.resetMatch()
        } else {
            // 1: match again, 2: go to the chat with the other user
            LinkMatchTipsForMale(this, otherUid, { choice ->
                when (choice) {
                    1 -> {
                        MatchManager.resetMatch()
                    }
                    2 -> {
                        // Opens the chat with otherUid and closes this screen. Choices other than
                        // 1 and 2 do nothing.
                        IMMessageListActivity.Starter(this, otherUid).start()
                        finish()
                    }
                    else -> {
                    }
                }
            }).show()
        }
    }

    private fun loadBackground() {
        // The resize options make Fresco decode the drawable at screen size, not at its full
        // resolution.
        val request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.link_anonymous_bg)
            .setResizeOptions(ResizeOptions(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this)))
            .build()
        findViewById<SimpleDraweeView>(R.id.link_anonymous_bg).setImageRequest(request)
    }

    private fun readIntentExtras() {
        // When the extra is missing, the type falls back to 1, an audio match.
        matchType = intent.getIntExtra(EXTRAS_MATCH_TYPE, 1)
        Logger.log(logTag(), "into LinkMatchActivity type:$matchType")
        otherUid = intent.getIntExtra(EXTRAS_OTHER_USER_ID, 0)
    }

    private fun registerObserver() {
        // A true value marks the premise as checked and stops the fragment. A false value re-runs
        // refreshMatchState, which may ask for permissions or re-prepare the match.
        MatchManager.setMatchListener { careForMatchingPremise ->
            if (isFinishing || isDestroyed) return@setMatchListener
            if (careForMatchingPremise) {
                premiseChecked = true
                if (matchWaitingFragment.isAdded) {
                    matchWaitingFragment.stopMatching()
                }
            } else {
                refreshMatchState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MatchManager.clearMatchListener()
    }

    override fun onBackPressed() {
        // The current match is cancelled before super closes the activity.
        MatchManager.cancelCurrentMatch()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate. This is what first asks
        // for the permissions.
        refreshMatchState()
    }

    override fun onPause() {
        // Matching stops on each pause. On resume, refreshMatchState re-prepares it only if the
        // state is still MATCH_ING.
        if (matchWaitingFragment.isAdded) {
            matchWaitingFragment.stopMatching()
        }
        super.onPause()
    }

    private fun refreshMatchState() {
        // Not matching and not stopped by a premise: the permissions are asked for, then the match starts.
        if (!premiseChecked && MatchManager.currentMatchState?.value != MatchState.MATCH_ING) {
            // checkSucPremise() returns a lambda, and the second pair of parentheses runs it.
            checkSucPremise()()
        } else if (MatchManager.currentMatchState?.value == MatchState.MATCH_ING) {
            matchWaitingFragment.prepareMatching()
        }
    }

    /**
     * @return false for light color status bar, true for dark color status bar
     */
    override fun isDarkFont(): Boolean = false

    /**
     *  @return true for transparent status bar
     */
    override fun isStatusBarColorTransparent() = true

    private fun showStageFragment(stageFragment: Fragment?) {
        // A null fragment leaves the container unchanged.
        if (stageFragment == null) return
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment's canonical class name is used as its tag. replace drops any fragment
        // already in the container.
        transaction.replace(
            R.id.main_container, stageFragment, stageFragment.javaClass.canonicalName
        )
        // Committing while state is saved does not throw, but the fragment is attached later, not
        // at once.
        transaction.commitAllowingStateLoss()
    }

    class Starter(private val context: Context,
                  private val matchType: Int,
                  private val otherUid: Int = 0) {
        /**
         * The extras use the same keys that readIntentExtras reads. Any exception from
         * startActivity is caught and ignored, so a failed launch gives no feedback.
         */
        fun launch() {
            val intent = Intent(context, LinkMatchActivity::class.java)
            intent.putExtra(EXTRAS_MATCH_TYPE, matchType)
            intent.putExtra(EXTRAS_OTHER_USER_ID, otherUid)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }

    }

    companion object {
        private const val EXTRAS_MATCH_TYPE = "matchType"
        private const val EXTRAS_OTHER_USER_ID = "otherUid"
        /**
         * Must match the code checked in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_MATCH_PERMISSIONS = 300
    }

}
