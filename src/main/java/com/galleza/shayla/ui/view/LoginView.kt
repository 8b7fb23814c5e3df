/*
 * Builds the login screen as a FrameLayout that inflates its layout, wires the social, phone and
 * country controls to listener objects, and passes every LoginViewCallback event on to the host
 * set through setActivity. The host picks a look by calling showLightTheme, showDarkTheme or
 * playLoginVideo, and each of these first rebuilds the tappable privacy and terms hint. Phone
 * login state lives in areaCode and the phone field: loadDefaultCountry or setCountryInfo fill
 * areaCode, and getPhoneNum and getAreaCode normalise both values for submission. The companion's
 * extension properties let code outside the class reach these private values and helpers, such as
 * the phone submit action.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.common.widget.InkeEditText
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.network.H5Url
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

import app.callback.LoginViewCallback
import app.country.CountryItem
import app.log.Logger
import app.media.ViewJobBinder

class LoginView : FrameLayout, LoginViewCallback {

    /**
     * Calling code without the '+'; it stays empty until loadDefaultCountry or setCountryInfo
     * finds a country, and getAreaCode supplies "86" in its place until then.
     */
    private var areaCode = ""
    // 登录页面的AB测试分组
    private var abGroup = 0
    /**
     * Null until setActivity runs, and each call to setActivity replaces the previous host.
     */
    private var listener: LoginViewCallback? = null

    private var phoneLoginEnabled: Boolean = false

    /**
     * Every constructor inflates the same layout into this view before calling bindViews, because
     * bindViews looks up the inflated children by id.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(2131493485, this)
        bindViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context)
            .inflate(2131493485, this)
        bindViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defaultStyle: Int) : super(
        context,
        attributeSet,
        defaultStyle
    ) {
        LayoutInflater.from(context)
            .inflate(2131493485, this)
        bindViews()
    }

    // 登录页面的AB测试分组
    fun setAb(ab: Int) {
        abGroup = ab
    }

    fun setActivity(activity: LoginViewCallback) {
        listener = activity
    }

    /**
     * The LoginViewCallback overrides forward to the listener and do nothing until setActivity is
     * called.
     */
    override fun onDismiss() {
        listener?.onDismiss()
    }

    override fun onRefresh() {
        listener?.onRefresh()
    }

    override fun onResult(phoneNum: String, areaCode: String) {
        listener?.onResult(phoneNum, areaCode)
    }

    override fun onReset() {
        listener?.onReset()
    }

    /**
     * Attaches a listener to each control and hands each listener this view. Each optional control
     * sits in its own try block: if the view is absent, findViewById returns null and the call on
     * it throws, so that control is skipped silently while later controls still bind. The phone
     * button, clear icon, phone field, hide area and root are looked up without a try block and
     * must exist.
     */
    private fun bindViews() {
        try {
            val button = findViewById<TextView>(R.id.btn_login_google)
            ViewJobBinder.bind(button)
            button.setOnTouchListener(GoogleTouchListener(button, this@LoginView))
        } catch (e: Exception) {
        }
        try {
            val button = findViewById<ImageView>(R.id.btn_login_google_small)
            ViewJobBinder.bind(button)
            button.setOnTouchListener(GoogleTouchListener(button, this@LoginView))
        } catch (e: Exception) {
        }
        try {
            val button = findViewById<TextView>(R.id.btn_login_facebook)
            ViewJobBinder.bind(button)
            button.setOnTouchListener(FacebookLoginTouchListener(button, this@LoginView))
        } catch (e: Exception) {
        }
        try {
            val button = findViewById<ImageView>(R.id.btn_login_facebook_small)
            ViewJobBinder.bind(button)
            button.setOnTouchListener(FacebookAltTouchListener(button, this@LoginView))
        } catch (e: Exception) {
        }
        findViewById<TextView>(R.id.btn_phone_login).let {
            ViewJobBinder.bind(it)
            it.setOnClickListener(ResultClickListener(this@LoginView))
        }

        try {
            val button = findViewById<ImageView>(R.id.btn_phone_login_small)
            ViewJobBinder.bind(button)
            button.setOnTouchListener(PhoneTouchListener(button, this@LoginView))
        } catch (e: Exception) {
        }
        try {
            val ll = findViewById<LinearLayout>(R.id.country_code_bg)
            ViewJobBinder.bind(ll)
            ll.setOnTouchListener(ResetTouchListener(ll, this@LoginView))
        } catch (e: Exception) {
        }

        findViewById<ImageView>(R.id.clear_phone_num).let {
            ViewJobBinder.bind(it)
            it.setOnClickListener(ClearPhoneNumClickListener(this@LoginView))
        }
        findViewById<InkeEditText>(R.id.edit_phone_num).addTextChangedListener(PhoneNumTextWatcher(this@LoginView))
        findViewById<InkeEditText>(R.id.edit_phone_num).setOnClickListener(ShowHideInputClickListener(this@LoginView))
        findViewById<View>(R.id.hide_input).setOnClickListener(HideInputAndKeyboardClickListener(this@LoginView))
        // A global layout listener on the root runs after every layout pass of the whole tree, so
        // it fires on each resize of the screen.
        findViewById<ConstraintLayout>(R.id.login_root).viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(this@LoginView))
    }

    /**
     * Expects the hint string to mark the privacy text with a pair of '#' and the terms text with
     * a pair of '%', and strips both sets of markers before styling. For example, "a#bc#d%ef%"
     * gives '#' at indexes 1 and 4, so the span is 1 to 3. The '#'-free "abcd%ef%" has '%' at 4
     * and 7, so that span is 4 to 6. On "abcdef" these spans cover "bc" and "ef".
     */
    fun applyLoginHint() {
        val tip = context.getString(R.string.login_hint)
        val start = tip.indexOf("#")
        // Subtracting one gives the index the closing '#' takes once the opening '#' is removed,
        // which is the exclusive span end in the stripped text.
        val end = tip.lastIndexOf("#") - 1
        val tipWithoutFirstTag = tip.replace("#", "")
        // The '%' indexes come from the '#'-free string, while the '#' indexes still count any '%'
        // characters, so the '#' pair must come first for both spans to land on the right letters.
        val start2 = tipWithoutFirstTag.indexOf("%")
        val end2 = tipWithoutFirstTag.lastIndexOf("%") - 1
        val validTip = tipWithoutFirstTag.replace("%", "")
        val spannableString = SpannableString(validTip)
        // Both spans open their page in the in-app web view with long click turned off. They
        // colour the link text by abGroup: white for groups 0 and 1 and grey for any other group,
        // matching the base colour set on the tip below.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                InKeWebActivity.openLinkNoLimit(
                    context,
                    WebKitParam(
                        H5Url.URL_PRIVACY.url,
                        false,
                        "Privacy Policy"
                    ).apply {
                        canLongClick = false
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link style first, and only the colour is replaced
                // afterwards, so the underline remains.
                super.updateDrawState(ds)
                // 登录页面的AB测试分组
                when (abGroup) {
                    0, 1 -> ds.color = Color.WHITE
                    else -> ds.color = Color.parseColor("#FFBBBBBB")
                }
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                InKeWebActivity.openLinkNoLimit(
                    context,
                    WebKitParam(
                        H5Url.URL_POLICY.url,
                        false,
                        "Terms of use"
                    ).apply {
                        canLongClick = false
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 登录页面的AB测试分组
                when (abGroup) {
                    0, 1 -> ds.color = Color.WHITE
                    else -> ds.color = Color.parseColor("#FFBBBBBB")
                }
            }
        }
        // A string that lacks either marker pair yields negative offsets, and setSpan rejects
        // those by throwing.
        spannableString.setSpan(
            clickableSpan,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            clickableSpan2,
            start2,
            end2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.login_tip).apply {
            text = spannableString
            // 登录页面的AB测试分组
            when (abGroup) {
                0, 1 -> setTextColor(Color.WHITE)
                else -> setTextColor(Color.parseColor("#FFBBBBBB"))
            }
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // are drawn but never fire.
        findViewById<TextView>(R.id.login_tip).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Light look: the picture background login_bg_1, no video or logo, and a white divider and
     * white "or" label.
     */
    fun showLightTheme() {
        applyLoginHint()
        findViewById<View>(R.id.phone_info_bg).setBackgroundResource(
            2131231013
        )
        findViewById<TextView>(R.id.btn_phone_login).setBackgroundResource(
            2131231010
        )
        findViewById<VideoView>(R.id.video_view).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.login_bg_2).visibility = View.GONE
        findViewById<ImageView>(R.id.login_bg_1).visibility =
            View.VISIBLE // use pic bg for light theme
        findViewById<ImageView>(R.id.btn_phone_login_small).setImageResource(
            2131558468
        )
        findViewById<View>(R.id.login_line_1).setBackgroundColor(
            Color.WHITE
        )
        findViewById<View>(R.id.login_line_2).setBackgroundColor(
            Color.WHITE
        )
        findViewById<TextView>(R.id.login_or).setTextColor(
            Color.WHITE
        )
    }

    /**
     * Dark look: login_bg_2 and its own drawables instead, with grey dividers and a grey label.
     */
    fun showDarkTheme() {
        applyLoginHint()
        findViewById<View>(R.id.phone_info_bg).setBackgroundResource(
            2131231014
        )
        findViewById<TextView>(R.id.btn_phone_login).setBackgroundResource(
            2131231011
        )
        findViewById<VideoView>(R.id.video_view).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.login_bg_2).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.login_bg_1).visibility =
            View.GONE
        findViewById<ImageView>(R.id.btn_phone_login_small).setImageResource(
            2131231343
        )
        findViewById<View>(R.id.login_line_1).setBackgroundColor(
        Color.parseColor("#FFBBBBBB")
    )
        findViewById<View>(R.id.login_line_2).setBackgroundColor(
            Color.parseColor("#FFBBBBBB")
        )
        findViewById<TextView>(R.id.login_or).setTextColor(
            Color.parseColor("#FF999999")
        )
    }

    /**
     * Video look: shows the looping video and the logo, hides both background pictures, and
     * otherwise uses the light look's drawables and white colours.
     */
    fun playLoginVideo() {
        applyLoginHint()
        findViewById<VideoView>(R.id.video_view).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ic_logo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.login_bg_2).visibility = View.GONE
        findViewById<ImageView>(R.id.login_bg_1).visibility =
            View.GONE
        findViewById<ImageView>(R.id.btn_phone_login_small).setImageResource(
            2131558468
        )
        findViewById<View>(R.id.phone_info_bg).setBackgroundResource(
            2131231013
        )
        findViewById<TextView>(R.id.btn_phone_login).setBackgroundResource(
            2131231010
        )
        findViewById<View>(R.id.login_line_1).setBackgroundColor(
            Color.WHITE
        )
        findViewById<View>(R.id.login_line_2).setBackgroundColor(
            Color.WHITE
        )
        findViewById<TextView>(R.id.login_or).setTextColor(
            Color.WHITE
        )
        val mediaController = MediaController(context)
        // The controller is attached but hidden, so no playback controls appear over the video.
        mediaController.visibility = View.GONE
        findViewById<VideoView>(R.id.video_view).setMediaController(mediaController)
        // An android.resource URI built from the package name and a numeric raw resource id points
        // the VideoView at a bundled file.
        val videoUri = Uri.parse("android.resource://" + context.packageName + "/2131755010")
        try {
            findViewById<VideoView>(R.id.video_view).setVideoURI(videoUri)
        } catch (e: IllegalStateException) {
            // A failure is only logged, and the focus request and prepared listener below are
            // still set up.
            Logger.error("ZBD---play login video err.")
        }
        findViewById<VideoView>(R.id.video_view).requestFocus()
        // Playback starts only once the player is prepared and after looping and crop-to-fill
        // scaling are set, so the video repeats and fills the view.
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            findViewById<VideoView>(R.id.video_view).start()
        }
    }

    fun stopLoginVideo() {
        // Stops and releases the player; playLoginVideo sets the URI again, so it must run again
        // to restart playback.
        findViewById<VideoView>(R.id.video_view).stopPlayback()
    }

    private fun getAreaCode(): String {
        // For example, "" returns "86" and "7" returns "7".
        return if (!TextUtils.isEmpty(areaCode)) areaCode else "86"
    }

    fun loadDefaultCountry() {
        var countryCode = CountryInfoManager.INSTANCE.detectCountryCode()
        // TextUtils.isEmpty is true for both null and "", so after this fallback the !! below
        // cannot fail.
        if (TextUtils.isEmpty(countryCode))
            countryCode = "SA"
        // An unknown code returns early and leaves areaCode, the country label and the flag as
        // they were.
        val info = CountryInfoManager.INSTANCE.findByCountryCode(countryCode!!) ?: return
        areaCode = info.areaCode
        findViewById<TextView>(R.id.tv_phone_login_country_code).apply {
            text = "+$areaCode"
        }
        findViewById<SimpleDraweeView>(R.id.iv_phone_login_country_flat)
            .setImageURI(info.flagUrl)
    }

    private fun getPhoneNum(): String {
        // For example, "0 123 45" becomes "012345" and then "12345". A lone "0" stays "0", and
        // "00123" loses only one zero, becoming "0123".
        var phoneNum = findViewById<InkeEditText>(R.id.edit_phone_num).text.toString().replace(" ", "")
        if (phoneNum.length > 1 && phoneNum.startsWith("0"))
            phoneNum = phoneNum.substring(1)
        return phoneNum
    }

    fun showPhoneLoginLayout() {
        // Reloads the default country on every call, overwriting any area code picked earlier
        // through setCountryInfo.
        loadDefaultCountry()
        // Swaps the large third-party row for the small Google and Facebook icons and hides the
        // small phone icon while the phone form is shown.
        findViewById<ImageView>(R.id.btn_login_google_small).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_login_facebook_small).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.third_login).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_phone_login_small).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.phone_login_container).visibility = View.VISIBLE
    }

    fun setCountryInfo(info: CountryItem?) {
        if (info == null) return
        val name = info.name
        // Looks the country up by display name first and falls back to codeName through
        // findByAreaCode; if both miss, the area code and its display are left unchanged.
        var countryInfo = CountryInfoManager.INSTANCE.findByCountryName(name)
        if (countryInfo == null) {
            val codeName = info.codeName
            countryInfo = CountryInfoManager.INSTANCE.findByAreaCode(codeName)
        }
        if (countryInfo != null) {
            areaCode = countryInfo.areaCode
            findViewById<TextView>(R.id.tv_phone_login_country_code).apply {
                text = "+$areaCode"
            }
            findViewById<SimpleDraweeView>(R.id.iv_phone_login_country_flat)
                .setImageURI(countryInfo.flagUrl)
        }
    }

    companion object {

        /**
         * In Kotlin, members take precedence over extensions, so this.abGroup here reads the
         * private field and does not recurse. Code outside the class imports these properties from
         * the companion to reach the private state.
         */
        val LoginView.abGroup
            get() = this.abGroup

        val LoginView.phoneNum
            get() = this.getPhoneNum()

        /**
         * Goes through getAreaCode, so callers get "86" while no country is set.
         */
        val LoginView.areaCode
            get() = this.getAreaCode()

        var LoginView.phoneLoginEnabled: Boolean
            get() = this.phoneLoginEnabled
            set(v) {
                this.phoneLoginEnabled = v
            }

        /**
         * Reading this property runs showPhoneLoginLayout for its effects, and its value is Unit.
         */
        val LoginView.showPhoneLoginLayout
            get() = this.showPhoneLoginLayout()

    }

}
