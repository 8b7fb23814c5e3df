/*
 * Runs the profile-creation screen: gender, birthday and nickname come from the embedded edit
 * view, and the avatar comes from the album or the camera. A picked photo is previewed locally and
 * uploaded through the view model. The returned URL then triggers an asynchronous portrait check
 * whose result is stored in the activity's fields. On submit, the fields and that check result
 * decide whether to block, warn or call editUserInfo. The loading dialog is shown before each
 * view-model request and hidden by the LiveData observers; a true edit status opens the home
 * screen and closes this one.
 */
package com.galleza.shayla.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.AvatarRealClick
import com.galleza.shayla.AvatarRealShow
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.LoginNextClick
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.ui.view.UserInfoEditWithoutAvatarView
import com.galleza.shayla.viewmodel.SignUpViewModel
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import com.quavatro.tenon.common.view.GlobalTitleBar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import app.base.kit.photo.select.PhotoSelector
import app.device.KeyboardUtil
import app.camera.CameraUriHelper
import app.media.ImageFileChecker
import java.io.File

class SignUpActivity: BaseMVVMActivity<SignUpViewModel>() {
    /**
     * The next three flags only mean something once portraitChecked is true, because they are
     * written together in onRecPortraitResult.
     */
    private var avatarValid: Boolean = false
    /**
     * -1 means no gender has been chosen yet; validateAll and checkSubmitEnabled both treat it as
     * missing.
     */
    private var gender: Int = -1
    private var birthday: String = ""
    /**
     * Empty means no uploaded avatar; it holds the server URL from mUploadPortraitUrl, not the
     * local file path.
     */
    private var avatarUrl: String = ""
    private var nickname: String = ""
    private var needBack: Boolean = false
    private var avatarReal: Boolean = false
    /**
     * Reset to false whenever a new upload URL arrives, so a result for an older photo cannot
     * count for a newer one.
     */
    private var portraitChecked = false

    // Receives the portrait check result: marks the check as done and stores whether the photo is real and usable
    private val onRecPortraitResult: (Int, Int) -> Unit = { imgType, imgState ->
        portraitChecked = true
        avatarReal = imgType == 1
        avatarValid = imgState == 1
    }

    override fun getLayoutResId() = R.layout.activity_sign_up

    override fun initUI() {
        // The back button is shown only when the caller passed need_back as true through start.
        intent?.let {
            needBack = it.getBooleanExtra("need_back", false)
            if (needBack) {
                findViewById<GlobalTitleBar>(R.id.sign_up_title).showBackButton()
            } else {
                findViewById<GlobalTitleBar>(R.id.sign_up_title).hideBackButton()
            }
        }
        setSwipeBackEnable(false)

        findViewById<GlobalTitleBar?>(R.id.sign_up_title)?.setTitle(GlobalContext.getString(R.string.create_profile))
        findViewById<GlobalTitleBar>(R.id.sign_up_title).setOnClick(object : GlobalTitleBar.OnBackClickListener {
            override fun onBackClick() {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                KeyboardUtil.hideSoftInput(this@SignUpActivity, window.decorView.windowToken)
                finish()
            }
        })

        findViewById<SafetySimpleDraweeView>(R.id.user_portrait).setOnClickListener { selectPortrait() }
        findViewById<TextView>(R.id.submit_user_info).setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            // validateAll shows a toast for the first missing field and stops the submit.
            if (!validateAll()) return@setOnClickListener
            // If the portrait check has not answered yet, submit goes ahead anyway and only logs
            // that the result was not returned.
            if (!portraitChecked) {
                LoginNextClick("-1", "result_unreturn").send()
                showLoading()
                viewModel.editUserInfo(gender, birthday, nickname, avatarUrl)
                return@setOnClickListener
            }
            // An unusable avatar blocks submission completely; the user must pick another photo.
            if (!avatarValid) {
                LoginNextClick("-1", "error_avatar").send()
                ToastUtil.show(GlobalContext.getString(R.string.avatar_useless))
                return@setOnClickListener
            }
            // A usable but non-real avatar opens a warning: confirm reopens the photo picker,
            // cancel submits the profile as it is.
            if (!avatarReal) {
                LoginNextClick("-1", "nonreal_avatar").send()
                AvatarRealShow().send()
                WarningTipsDialog(
                    this,
                    GlobalContext.getString(R.string.please_upload_real_photo),
                    {
                        selectPortrait()
                        AvatarRealClick(1).send()
                    },
                    {
                        AvatarRealClick(0).send()
                        showLoading()
                        viewModel.editUserInfo(gender, birthday, nickname, avatarUrl)
                    },
                    confirmText = GlobalContext.getString(R.string.photo_upload_now),
                    cancelText = GlobalContext.getString(R.string.photo_next_time)
                ).show()
            } else {
                showLoading()
                viewModel.editUserInfo(gender, birthday, nickname, avatarUrl)
            }
        }
        // The three callbacks are, in order, for nickname, birthday and gender. Each stores the
        // value and re-evaluates the submit button.
        findViewById<UserInfoEditWithoutAvatarView>(R.id.user_info_edit).setEditEvent({ nickname = it; checkSubmitEnabled() }, { birthday = it; checkSubmitEnabled() }, { gender = it; checkSubmitEnabled() })
    }

    override fun initViews() {
        viewModel.apply {
            // Pairs with showLoading in onPhotoSelected. An empty URL also clears the local
            // preview that was set before the upload.
            mUploadPortraitUrl.observe(this@SignUpActivity, Observer {
                hideLoading()
                avatarUrl = it
                checkSubmitEnabled()
                if (avatarUrl.isEmpty()){
                    findViewById<SafetySimpleDraweeView>(R.id.user_portrait).setImageURI("")
                }
                portraitChecked = false
                // Example: photo A's URL arrives and its check starts, then photo B's URL arrives.
                // When A's check answers later, checkedUrl is A and avatarUrl is B, so the result
                // is dropped.
                val checkedUrl = avatarUrl
                viewModel.recUserPortrait(avatarUrl) { imgType, imgState ->
                    if (checkedUrl == avatarUrl) onRecPortraitResult(imgType, imgState)
                }
            })
            // Observes the outcome of editUserInfo; see EditStatusObserver.
            mEditStatus.observe(this@SignUpActivity, EditStatusObserver(viewModel, this@SignUpActivity))
        }
    }

    companion object {
        /**
         * needBack is read in initUI to decide whether the title bar shows a back button.
         */
        fun start(context: Context, needBack: Boolean) {
            val starter = Intent(context, SignUpActivity::class.java).putExtra("need_back", needBack)
            context.startActivity(starter)
        }
    }

    override fun initObserver() {
    }

    /**
     * Hides the loading dialog for every emitted value. It navigates to home and finishes the
     * activity only when the LiveData currently holds true, so a false result leaves the user on
     * this screen.
     */
    private class EditStatusObserver(
        private val model: SignUpViewModel,
        private val activity: SignUpActivity
    ) : Observer<Boolean> {
        override fun onChanged(it: Boolean) {
            activity.hideLoading()
            if (model.mEditStatus.value == true) {
                HomeActivity.Launcher(activity).start()
                activity.finish()
            }
        }
    }

    /**
     * Checks run in a fixed order: gender, birthday, avatar, nickname. For example, with gender
     * set and birthday empty, only the birthday toast appears.
     */
    private fun validateAll(): Boolean {
        return when {
            gender == -1 -> {
                ToastUtil.show(GlobalContext.getString(R.string.please_select_genders))
                false
            }
            birthday.isEmpty() -> {
                ToastUtil.show(GlobalContext.getString(R.string.please_select_geburdate))
                false
            }
            avatarUrl.isEmpty() -> {
                ToastUtil.show(GlobalContext.getString(R.string.please_select_photo))
                false
            }
            nickname.isEmpty() -> {
                ToastUtil.show(GlobalContext.getString(R.string.please_input_name))
                false
            }
            else -> true
        }
    }

    /**
     * Uses the same four conditions as validateAll but without toasts. The button is enabled only
     * when all four are filled; callers here ignore the returned Boolean.
     */
    private fun checkSubmitEnabled(): Boolean {
        return findViewById<TextView>(R.id.submit_user_info).let {
            when {
                gender == -1 -> {
                    it.isEnabled = false
                    false
                }
                birthday.isEmpty() -> {
                    it.isEnabled = false
                    false
                }
                avatarUrl.isEmpty() -> {
                    it.isEnabled = false
                    false
                }
                nickname.isEmpty() -> {
                    it.isEnabled = false
                    false
                }
                else -> {
                    it.isEnabled = true
                    true
                }
            }
        }
    }

    override fun createViewModel(): SignUpViewModel {
        return ViewModelProvider(this).get(SignUpViewModel::class.java)
    }

    /**
     * Created lazily on the first showLoading and reused afterwards.
     */
    private var loadingDialog: ShaylaLoadingDialog? = null

    /**
     * The bottom sheet lists two items, and the click position selects the source: 0 is the album
     * and 1 is the camera.
     */
    private fun selectPortrait() {
        if (isFinishing || isDestroyed) return
        // The finishing or destroyed check is repeated here because the sheet can be tapped after
        // the activity starts closing.
        val builder = IkBottomItemSheetDialog.Builder(this) { position, _, dialog ->
            if (isFinishing || isDestroyed) return@Builder
            when (position) {
                // Both the album path and the camera path deliver their result to onPhotoSelected.
                0 -> PhotoSelector.selectImages(
                    this,
                    true,
                    1.31f,
                    4,
                    object : PhotoSelector.PhotoSelectCallback {
                        override fun onSelected(photos: List<PhotoInfo>?) {
                            this@SignUpActivity.onPhotoSelected(photos)
                        }
                    })

                1 -> {
                    // The camera is only opened when no call is blocking it
                    if (LinkAlertManager.checkIdleOrToast() && !VideoLinkOne2OneActivity.isActive()) {
                        val cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        val writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        // The camera path needs all three permissions. If any one is missing, all
                        // three are requested together with request code 100 and no photo is taken
                        // on this tap.
                        val isPermission = (cameraPermission == PackageManager.PERMISSION_GRANTED)
                                && (readPermission == PackageManager.PERMISSION_GRANTED)
                                && (writePermission == PackageManager.PERMISSION_GRANTED)
                        if (isPermission) {
                            val uri = CameraUriHelper.createUri()
                            PhotoSelector.cropImage(
                                this,
                                uri,
                                true,
                                1.31f,
                                object : PhotoSelector.PhotoSelectCallback {
                                    override fun onSelected(photos: List<PhotoInfo>?) {
                                        this@SignUpActivity.onPhotoSelected(photos)
                                    }
                                })
                        } else {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ),
                                100
                            )
                        }
                    }
                }
            }
            // The sheet is dismissed after either item, even when the camera was blocked by a
            // call.
            dialog.dismiss()
        }
        // The title order must match the positions handled above.
        builder.setTitles(
            listOf(
                *arrayOf(
                    GlobalContext.getString(R.string.common_album),
                    GlobalContext.getString(R.string.btn_take_photo)
                )
            )
        )
        builder.create().show()
    }

    private fun onPhotoSelected(photos: List<PhotoInfo>?) {
        // Only the first photo is used. Null, empty or blank-path input returns silently without
        // showing loading.
        if (photos == null || photos.isEmpty() || photos[0].path.isNullOrBlank()) return
        if (!ImageFileChecker.isValidImage(photos[0].path)) return
        showLoading()
        // The local file is previewed right away, before the upload URL comes back.
        viewModel.uploadAvatar(this, photos[0].path)
        findViewById<SafetySimpleDraweeView>(R.id.user_portrait).setImageURI(
            Uri.fromFile(
                File(
                    photos[0].path
                )
            )
        )
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private fun hideLoading(){
        loadingDialog?.dismiss()
    }
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ShaylaLoadingDialog(this).also {
                it.initLayout()
            }
        }
        loadingDialog?.show()
    }
}
