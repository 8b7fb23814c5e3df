/*
 * Walks a newly signed-in user through filling in a profile (avatar, nickname, gender, birth date
 * and optional invite code) before routing on into the app. The repository observer fills the form
 * from the current user, and click and focus listeners edit it. The avatar is uploaded and saved
 * to the server right away, while the nickname is only checked when the field loses focus. The
 * flags nickChecking and avatarUploading gate the Next button, and uploadInfo validates the fields
 * in a fixed order, submits them, then refreshes the user and routes. Back presses are swallowed,
 * so the only way out is the logout button or a successful submit.
 */
package com.galleza.shayla

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.base.core.AppRuntime
import app.api.UserApi
import app.client.core.repository.user.observe.observeUser
import app.media.AgeUtils
import app.media.applyClickEffect
import app.media.attachTo
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import app.sdk.base.config.host.HostConfig
import app.sdk.base.floating.alert.manager.FloatAlertManager
import app.atom.HttpRequests
import app.sdk.base.framework.service.center.ServiceCenter
import app.sdk.base.framework.service.login.LoginEventHandler
import app.media.DateFormatter
import app.login.UserManager
import app.sdk.base.json.parser.JsonUtil
import app.sdk.base.network.diagnose.ui.ServiceLocator
import base.network.http.response.HttpResult
import app.base.kit.photo.select.PhotoSelector
import app.camera.CameraUriHelper
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.http.ApiUserNickCheckParam
import com.galleza.shayla.http.ApiUserUpdateInfoParam
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.galleza.shayla.view.BirthSelectDialog
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.android.synthetic.main.activity_complete_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.device.KeyboardUtil
import java.util.Calendar

/**
 * 完善个人信息
 */
class CompleteInfoActivity : BaseActivity() {

    /**
     * True once either gender view is selected, by the observer or by a click; uploadInfo refuses
     * to submit while it is false.
     */
    private var genderSelected = false

    private var avatarUploaded = false

    /**
     * Set while a nickname check is in flight; together with avatarUploading it keeps
     * updateNextButton from re-enabling Next.
     */
    private var nickChecking = false

    private var avatarUploading = false

    /**
     * Repository bound to the uid at construction time; initInfo observes it to fill the form.
     */
    private val userRepository = UserModelRepositoryGlue.create(UserManager.ins().uid)

    /**
     * Suggested birth date from getDefaultAdultBirth, fetched in onCreate; stays "" if that
     * request fails, and the picker then opens with no preset date.
     */
    private var defaultBirth = ""

    /**
     * Last portrait URL known to the server, from the observed user or a confirmed upload. Failed
     * uploads restore the preview from it, and uploadInfo treats a blank value as no avatar.
     */
    private var avatarUrl: String = ""

    fun initInfo() {
        back.applyClickEffect()
        back.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
                // Logout runs before the login handler is told, so the handler sees a signed-out
                // state.
                UserManager.ins().logout()
                ServiceCenter.get(LoginEventHandler::class.java).handle(this@CompleteInfoActivity, "CLICK_LOGOUT")
            }.attachTo(it)
        }
        completeInfoHelp.applyClickEffect()
        completeInfoHelp.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
                InKeWebActivity.openLinkNoLimit(this@CompleteInfoActivity, WebKitParam(getString(R.string.opt_help), true).apply {
                    canLongClick = false
                })
            }.attachTo(it)
        }
        completeInfoHelp.setOnLongClickListener {
            // A long press on help starts the network diagnosis instead of opening the help page;
            // returning true consumes the event.
            GlobalScope.launch(Dispatchers.Main) { runNetworkDiagnose() }.attachTo(it)
            true
        }
        userRepository.observeUser(this, Observer {
            // A null emission is ignored, so the form keeps whatever it already shows.
            it ?: return@Observer
            val user = it.getUser()
            completeInfoPhoto.setImageURI(user.portrait)
            avatarUrl = user.portrait
            completeInfoNick.setText(user.nick)
            // A blank birth never overwrites the field, so a date picked locally survives a later
            // emission that has no birth.
            if (!user.birth.isBlank()) {
                completeInfoBirth.text = user.birth
            }
            // Gender codes: 0 selects female, 1 selects male, and any other value clears both and
            // marks gender unchosen. Only isSelected changes here; the bold typeface is set only
            // by the click handlers.
            when (user.gender) {
                0 -> {
                    completeInfoFemale.isSelected = true
                    completeInfoMale.isSelected = false
                    genderSelected = true
                }
                1 -> {
                    completeInfoMale.isSelected = true
                    completeInfoFemale.isSelected = false
                    genderSelected = true
                }
                else -> {
                    completeInfoFemale.isSelected = false
                    completeInfoMale.isSelected = false
                    genderSelected = false
                }
            }

        })
    }

    private fun openSoulMatch() {
        FloatAlertManager.getInstance().show(this, "soulMatch", "${UserManager.ins().uid}", AppRuntime.current(), R.drawable.icon_soul_match_alert_bg)
    }

    fun initWidget() {
        completeInfoPhoto.applyClickEffect()
        completeInfoPhoto.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) { invokeShowAvatarPicker() }.attachTo(it)
        }
        completeInfoFemale.applyClickEffect()
        completeInfoFemale.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
                completeInfoFemale.isSelected = true
                textInfoFemale.typeface = Typeface.DEFAULT_BOLD
                completeInfoMale.isSelected = false
                textInfoMale.typeface = Typeface.DEFAULT
                genderSelected = true
            }.attachTo(it)
        }
        completeInfoMale.applyClickEffect()
        completeInfoMale.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
                completeInfoMale.isSelected = true
                textInfoMale.typeface = Typeface.DEFAULT_BOLD
                completeInfoFemale.isSelected = false
                textInfoFemale.typeface = Typeface.DEFAULT
                genderSelected = true
            }.attachTo(it)
        }
        completeInfoBirth.applyClickEffect()
        completeInfoBirth.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
                // The keyboard is hidden first; the picker is launched in lifecycleScope, so the
                // delayed call is dropped if the activity is destroyed within the 500 ms wait.
                currentFocus?.let { focus -> KeyboardUtil.hideSoftInput(focus) }
                // give the keyboard time to close before the picker shows
                lifecycleScope.launch {
                    delay(500)
                    showBirthPicker()
                }
            }.attachTo(it)
        }
        completeInfoNext.applyClickEffect()
        completeInfoNext.setOnClickListener {
            if (!ClickGuard.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) { uploadInfo() }.attachTo(it)
        }
        // The nickname is checked only when the field loses focus and holds non-blank text; blank
        // text leaves nickChecking untouched.
        completeInfoNick.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = completeInfoNick.getText().toString()
                if (text.isBlank()) return@setOnFocusChangeListener
                nickChecking = true
                reqWithViewModelDefaults(
                        UserApi::class.java,
                        { it.checkNickName(ApiUserNickCheckParam(text)) },
                        { updateNextButton() },
                        {
                            val message = it.message
                            ToastUtil.show(if (message.isNullOrBlank()) "昵称含有违禁字，请重新编辑" else message)
                            // The field is cleared only if it still holds the checked text, so
                            // edits made while the request was in flight are kept.
                            if (completeInfoNick.getText().toString() == text) completeInfoNick.setText("")
                        },
                        { nickChecking = false; updateNextButton() },
                        error = { }
                )
            }
        }
    }

    /**
     * Only ever enables Next, and only when no nickname check and no avatar upload are pending.
     * Disabling happens in uploadAvatar.
     */
    private fun updateNextButton() {
        if (!nickChecking && !avatarUploading) {
            completeInfoNext.isEnabled = true
        }
    }

    private fun routeIntent() {
        val intent = intent
        // Without intent data the default route is used. A null route result counts as false, and
        // the activity finishes only on true.
        val intentData = intent.data ?: RouterComponent.defaultUri(this)
        RouterComponent.route(this, intentData.toString(), false).observe(this, Observer {
            if (it ?: false) finish()
        })
    }

    private fun invokeShowAvatarPicker() {
        val builder = IkBottomSheetDialog.MenuTitleBuilder(this)
        // Index 0 opens the album and index 1 the camera; the camera branch does nothing while the
        // camera is busy or a one-to-one video link is showing.
        builder.setMenus(listOf("相册", "拍照"), IkBottomSheetDialog.OnMenuClickListener { dialog, which ->
            if (which == 0) {
                PhotoSelector.pickFromAlbum(this, true, 1.0f, 4, PhotoSelector.OnPhotoSelected {
                    // Only the first selected photo is used, and an empty list or a blank path
                    // uploads nothing.
                    if (it.isNotEmpty()) {
                        val path = it[0].path
                        if (!path.isNullOrBlank()) {
                            uploadAvatar(it[0].path)
                        }
                    }
                })
            } else if (which == 1 && LinkAlertManager.isCameraFree() && !VideoLinkOne2OneActivity.isShowing()) {
                // All three permissions must already be granted for the photo to be taken on this
                // tap.
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    val uri = CameraUriHelper.createOutputUri()
                    PhotoSelector.takePhoto(this, uri, true, 1.0f, PhotoSelector.OnPhotoSelected {
                        if (it.isNotEmpty()) {
                            val path = it[0].path
                            if (!path.isNullOrBlank()) {
                                uploadAvatar(it[0].path)
                            }
                        }
                    })
                } else {
                    // If any permission is missing, all three are requested with request code 100
                    // and no photo is taken; the user has to pick the camera again afterwards.
                    ActivityCompat.requestPermissions(this, arrayOf(
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"), 100)
                }
            }
            // The sheet is dismissed after every choice, including the camera branch that does
            // nothing.
            dialog.dismiss()
        })
        builder.setCancel(resources.getString(R.string.cancel), null)
        builder.build().show()
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    private fun showBirthPicker() {
        // Opens the picker at defaultBirth when known, otherwise with null.
        BirthSelectDialog(this, if (defaultBirth.isBlank()) null else AgeUtils.parseBirth(defaultBirth), DatePicker.OnDateSelectedListener { year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            // The picker's month is treated as 1-based and shifted to Calendar's 0-based index, so
            // month 3 becomes index 2, and index 2 is what reaches DateFormatter. The default
            // lenient Calendar rolls an out-of-range day into the next month.
            calendar.set(year, month - 1, dayOfMonth)
            completeInfoBirth.text = DateFormatter.format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }).show()
    }

    private fun runNetworkDiagnose() {
        // Fetches the diagnosis config stored under the given key from the app config endpoint.
        val param = HostUpdateParam()
        param.setKey("network_diagnose_config_android_sm")
        param.requestUrl = HostConfig.getUrl("App_HOST/api/appconfig/get_raw")
        val result = HttpResult(HostUpdateData::class.java)
        // Inline config used when the request errors or returns no data, so the diagnosis still
        // starts either way.
        val fallback = JsonUtil.fromJson("{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.app.example/sample.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://oss-cn-beijing.aliyuncs.com/sample-bucket/log/sample.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.app.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.app.example\"]}",
                NetworkDiagnoseConfig::class.java)
        // doOnNext falls back when result or data is null. The DefaultSubscriber is given the
        // failure message.
        HttpRequests.request(param, result, null, 0.toByte())
                .doOnError { ServiceLocator().start(this, fallback) }
                .doOnNext { ServiceLocator().start(this, it?.result?.data ?: fallback) }
                .subscribe(DefaultSubscriber("网络监测失败。"))
    }

    private fun uploadAvatar(path: String) {
        // Next stays disabled until the upload chain ends; the local file is shown at once as a
        // preview.
        completeInfoNext.isEnabled = false
        completeInfoPhoto.setImageURI("file:///$path")
        avatarUploading = true
        // Two steps: upload the file, then save the returned URL as the photo. gender = -1 goes
        // along with the photo in that request.
        UploadType.IMAGE.uploadAsync(path, { result ->
            if (result.isSuccess) {
                reqWithViewModelDefaults(
                        UserApi::class.java,
                        { api -> api.updateInfo(ApiUserUpdateInfoParam(photo = result.url, gender = -1)) },
                        {
                            avatarUploaded = true
                            // avatarUrl advances only when the response carries data, so a later
                            // failure restores the last confirmed URL instead.
                            if (it.getData() != null) avatarUrl = result.url
                        },
                        {
                            val errorMsg = it.getErrorMsg()
                            // With a blank server message a generic config-error string is shown
                            // instead.
                            ToastUtil.show(if (errorMsg.isNullOrBlank()) resources.getString(R.string.opt_config_error) else errorMsg)
                            completeInfoPhoto.setImageURI(avatarUrl)
                        },
                        { avatarUploading = false; updateNextButton() },
                        validator = { it.getErrorCode() == 0 }
                )
            } else {
                // On upload failure the preview reverts, the flag clears and Next is re-evaluated,
                // matching what the last handler above does after the save request.
                ToastUtil.show(result.errorMessage ?: "头像上传超时，请重新上传")
                completeInfoPhoto.setImageURI(avatarUrl)
                avatarUploading = false
                updateNextButton()
            }
        })
    }

    private fun uploadInfo() {
        // Checks run in a fixed order (avatar, nickname, gender, birth) and stop at the first
        // failure. A missing avatar reopens the picker and a missing birth reopens the date
        // picker.
        if (avatarUrl.isBlank()) {
            completeInfoPhoto.performClick()
            ToastUtil.show("请上传头像")
            return
        }
        val nick = completeInfoNick.getText().toString()
        if (nick.isBlank()) {
            ToastUtil.show("请填写昵称")
            completeInfoNick.requestFocus()
            KeyboardUtil.showSoftInput(completeInfoNick)
            return
        }
        if (!genderSelected) {
            ToastUtil.show("请选择性别")
            return
        }
        val birth = completeInfoBirth.text.toString()
        if (birth.isBlank()) {
            ToastUtil.show(" 请选择出生日期")
            completeInfoBirth.performClick()
            return
        }
        val inviteCode = completeInfoInviteCode.getText().toString()
        // Male selected sends 1, otherwise 0, which holds because genderSelected guarantees one of
        // the two views is selected. A blank invite code is sent as null.
        val param = ApiUserUpdateInfoParam(nick = nick, gender = if (completeInfoMale.isSelected) 1 else 0, birth = birth, inviteCode = if (inviteCode.isBlank()) null else inviteCode)
        reqWithViewModelDefaults(
                UserApi::class.java,
                { api -> api.updateInfo(param) },
                {
                    // The user is refreshed before routing, so later screens read the completed
                    // profile.
                    UserModelRepositoryGlue.get().refreshUser()
                    routeIntent()
                },
                {
                    // Error code 983 clears the nickname and refocuses it for re-entry; every
                    // other error is shown in a dismiss-only alert.
                    if (it.getErrorCode() == 983) {
                        ToastUtil.show(it.getErrorMsg())
                        completeInfoNick.setText("")
                        completeInfoNick.requestFocus()
                        KeyboardUtil.showSoftInput(completeInfoNick)
                    } else {
                        IkAlertDialog.Builder(this).apply {
                            setTitle(resources.getString(R.string.common_alert_tips))
                            setMessage(it.getErrorMsg())
                            setPositiveButton(resources.getString(R.string.common_alert_ok)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                        }.build().show()
                    }
                },
                validator = { it.getErrorCode() == 0 }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts with the keyboard hidden even though the nickname field is editable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Content must be set before initInfo and initWidget, because both reach the views through
        // synthetic properties.
        setContentView(R.layout.activity_complete_info)
        initInfo()
        initWidget()

        reqWithViewModelDefaults(UserApi::class.java, {
            it.getDefaultAdultBirth()
        }, {
            // A response with no data leaves defaultBirth as "", and the empty error handler keeps
            // failures silent.
            defaultBirth = it.data?.getAdultBirth() ?: ""
        }, error = { })

        // Shown on create and hidden in onStop; it is not shown again on a later restart.
        openSoulMatch()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is not stored, so routeIntent still reads the intent that started the
        // activity; the user only gets a toast reminder.
        ToastUtil.show("请确认资料已经填写完毕")
    }

    /**
     * Empty body without super, so Back never closes this screen.
     */
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        FloatAlertManager.getInstance().hide()
        super.onStop()
    }
}
