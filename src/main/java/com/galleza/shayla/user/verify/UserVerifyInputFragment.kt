/*
 * Drives a verification step in which the user pairs a portrait (the left image, taken from the
 * cached user or picked from the album) with a camera photo (the right image) and submits both.
 * Both images live in the UserVerifyModel LiveData, and each pick runs face detection. The
 * detection result shows or hides the fail4001/fail4002 labels and sets the error text through
 * showVerifyResult and updateFailureState. Submitting runs submitVerify, then swaps and uploads
 * any local files, then calls postUploadResult, which sends the authentication request and sets
 * stage to 3 on success. The uploading flag blocks a second submit until an exit path clears it,
 * and a visible failure label blocks submitting entirely.
 */
package com.galleza.shayla.user.verify

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.UserVerifyParam
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.DetectFaceByGoogleTrack
import com.galleza.shayla.track.UploadImageTrack
import com.galleza.shayla.util.detectFaceByGoogle
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.voice.widget.UploadProgressDialog
import com.galleza.shayla.wrapLog
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.camera.CameraUriHelper
import app.log.Logger
import app.base.kit.photo.select.PhotoSelector
import app.image.ImageSaver
import app.login.UserManager
import app.cache.CacheDirs
import core.base.framework.storage.digest.md5
import app.base.android.ui.click.guard.ClickGuard
import app.span.ResourceImageSpan
import app.toast.ToastUtil
import app.api.UserApi
import app.media.ImageFileChecker
import app.media.bindLifecycle
import app.media.bindToJobLifecycle
import app.media.bindToView
import app.common.core.upload.UploadResult
import app.viewmodel.ViewModelHelper
import app.tallavel.FileSwapper
import kotlinx.android.synthetic.main.fragment_user_verify_input.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * Reads model.stage, model.portrait and model.verify, and writes to them; stage 1 goes back and
 * stage 3 follows a successful submission.
 */
class UserVerifyInputFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated from the activity's ViewModelHelper, so onBackPressed must check
     * isInitialized before using it.
     */
    lateinit var model: UserVerifyModel

    /**
     * Set to true only in submitVerify, after its checks pass; every return path in submitVerify,
     * the upload callback and postUploadResult sets it back to false, or the button would stay
     * blocked with the "uploading" toast.
     */
    private var uploading: Boolean = false
    /**
     * Last code passed to showVerifyResult; updateFailureState reads it so that a 4003 "not the
     * same person" state is not overwritten by a single-image message.
     */
    private var failCode = 0

    /**
     * Read once, on first use, and may be null; it seeds the portrait, chooses the placeholder
     * colour and provides the portrait url for the cached face check.
     */
    private val user by lazy {
        UserModelRepositoryGlue.getInstance().getUser()
    }

    /**
     * True when either failure label is visible; it returns false once the fragment is detached or
     * has no view, so callers treat a torn-down page as "no failure".
     */
    private fun isFailureVisible() = isDetached.not() && view?.let {
        (fail4001.visibility == View.VISIBLE) or (fail4002.visibility == View.VISIBLE)
    } ?: false

    /**
     * Only 4001, 4002, 4003 and 0 change the labels: 4001 marks the portrait, 4002 the verify
     * photo, 4003 both with the "not the same person" text, and 0 hides both. Any other server
     * code, such as 5000, leaves the labels as they are but still sets the icon-prefixed error
     * text and failCode.
     */
    private fun showVerifyResult(code: Int, msg: String) {
        if (isDetached) {
            return
        }
        view ?: return
        val failure = when (code) {
            4003 -> "非同一人"
            else -> "不合格"
        }
        when (code) {
            4001 -> fail4001.apply {
                visibility = View.VISIBLE
                text = failure
            }
            4002 -> fail4002.apply {
                visibility = View.VISIBLE
                text = failure
            }
            4003 -> {
                fail4001.apply {
                    visibility = View.VISIBLE
                    text = failure
                }
                fail4002.apply {
                    visibility = View.VISIBLE
                    text = failure
                }
            }
            0 -> {
                fail4001.apply {
                    visibility = View.GONE
                    text = ""
                }
                fail4002.apply {
                    visibility = View.GONE
                    text = ""
                }
            }
        }
        // Code 0 is the neutral hint state, so the text is plain; any other code gets the failure
        // icon drawn over the "提示:" prefix through an exclusive image span.
        if (code == 0) {
            error.text = msg
        } else {
            error.text = SpannableStringBuilder().apply {
                append("提示:", ResourceImageSpan(requireContext(), R.drawable.ic_user_verify_failure), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append("  " + msg)
            }
        }
        failCode = code
    }

    /**
     * Expects exactly two entries in the order [portrait, verify]. It clears uploading on every
     * early return and in each outcome lambda, because submitVerify only sets the flag and relies
     * on this method to finish the cycle.
     */
    private fun postUploadResult(urls: List<String>) {
        Logger.debug(wrapLog("urls=$urls"))
        if (urls.size != 2) {
            ToastUtil.show("数据异常，请重新认证")
            uploading = false
            return
        }
        // Picks the first entry that is neither an http url nor a valid local image; orEmpty turns
        // "none found" into a blank string, so a blank result means every entry passed.
        val illegal = urls.firstOrNull { !it.startsWith("http") && !ImageFileChecker.isValidImage(it) }.orEmpty()
        Logger.debug(wrapLog("illegal=$illegal"))
        if (illegal.isNotBlank()) {
            ToastUtil.show("数据异常，请重新认证")
            uploading = false
            return
        }
        // The argument order follows the list order that both callers in submitVerify build:
        // portrait first, then verify.
        val verify = UserVerifyParam(urls[0], urls[1])
        reqSupervisorScope(
                UserApi::class.java,
                { submitAuthentication(verify) },
                {
                    ToastUtil.show("上传成功")
                    val glue = UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
                    val entity = glue.getUser()
                    // When the submitted portrait url differs from the cached user's portrait, the
                    // user is refreshed so the cache picks up the uploaded avatar.
                    if (entity?.portrait != urls[0]) {
                        glue.refreshUser()
                    }
                    model.stage.value = 3
                    uploading = false
                },
                {
                    // The server's code drives the labels through showVerifyResult (4001, 4002 or
                    // 4003); a blank message falls back to the default hint, and the icon prefix
                    // is added for any non-zero code.
                    val message = it.message
                    showVerifyResult(it.code, if (message.isNullOrBlank())
                        "请确认当前头像与认证照片是您本人，否则将无法通过认证" else message)
                    uploading = false
                },
                errorAction = {
                    ToastUtil.show("上传失败")
                    uploading = false
                }
        )
    }

    /**
     * Portrait and verify must both be non-blank, and no other upload may be running. Only local,
     * valid image paths are uploaded; http values are sent as they are. When nothing needs
     * uploading, the two current values go straight to postUploadResult.
     */
    private fun submitVerify() {
        val portrait = model.portrait.value
        if (portrait.isNullOrBlank()) {
            ToastUtil.show("请更换用户头像")
            return
        }
        val verify = model.verify.value
        if (verify.isNullOrBlank()) {
            ToastUtil.show("请更换认证照片")
            return
        }
        if (uploading) {
            ToastUtil.show("正在上传认证照片，请稍后")
            return
        }
        uploading = true
        // The filter keeps the portrait-then-verify order, so one or two local paths are uploaded;
        // an invalid local path is neither uploaded nor accepted later by postUploadResult.
        val mustUpload = listOfNotNull(portrait, verify).filter { it.startsWith("http").not() && ImageFileChecker.isValidImage(it) }
        if (mustUpload.isNotEmpty()) {
            val dlg = UploadProgressDialog(requireActivity() as BaseActivity)
            dlg.setMessage("正在上传认证照片")
            dlg.show()
            // File swapping runs on the IO dispatcher, and any exception becomes null so the
            // main-thread block can report "网络不给力" instead of crashing.
            GlobalScope.launch(Dispatchers.IO) {
                val swappedPaths =
                        try { mustUpload.map { FileSwapper.swapWithTemp(it) } } catch (ex: Exception) { null }
                GlobalScope.launch(Dispatchers.Main) {
                    if (isDetached || view == null) { // 页面已隐藏
                        uploading = false
                        dlg.dismiss()
                        return@launch
                    }
                    if (swappedPaths == null || swappedPaths.isEmpty()) {
                        uploading = false
                        dlg.dismiss()
                        ToastUtil.show("网络不给力")
                        return@launch
                    }
                    // A face-detection failure may have appeared while the files were being
                    // swapped, so the check is repeated before the network upload starts.
                    if (isFailureVisible()) {
                        uploading = false
                        dlg.dismiss()
                        ToastUtil.show(error.text.toString())
                        return@launch
                    }
                    // The result callback gets one UploadResult per path and the progress callback
                    // drives the dialog. The upload is bound to the view lifecycle, while the
                    // surrounding coroutine is bound to the fragment.
                    UploadType.IMAGE.uploadMultiFile({ results: List<UploadResult> ->
                        if (isDetached || view == null) { // 页面已隐藏
                            uploading = false
                            dlg.dismiss()
                            return@uploadMultiFile
                        }
                        val result = results.firstOrNull { !it.isSuccess }
                        // One failed result, or fewer results than paths, aborts the whole
                        // submission; for example, 2 paths with 1 result stops here and leaves
                        // both slots unchanged.
                        if (result != null || results.size != swappedPaths.size) {
                            uploading = false
                            dlg.dismiss()
                            ToastUtil.show("网络不给力")
                            return@uploadMultiFile
                        }
                        if (isFailureVisible()) {
                            uploading = false
                            dlg.dismiss()
                            ToastUtil.show(error.text.toString())
                            return@uploadMultiFile
                        }
                        val urls = results.map { it.url }
                        // Both values start from the current slots, so a slot that was already an
                        // http url, and therefore not uploaded, is still sent as it is.
                        var portraitUrl = model.portrait.value.orEmpty()
                        var verifyUrl = model.verify.value.orEmpty()
                        // Each path is matched against the current slot values, and the url at the
                        // same index replaces that slot. The local variables are updated as well,
                        // because postValue takes effect later and the list built below could not
                        // read the new urls back from the LiveData yet.
                        swappedPaths.forEachIndexed { index, path ->
                            UploadImageTrack.sendImage(UploadImageTrack.TYPE_VERIFY, path, urls[index])
                            ImageFileChecker.release(path)
                            if (path == model.portrait.value) {
                                model.portrait.postValue(urls[index])
                                portraitUrl = urls[index]
                            } else if (path == model.verify.value) {
                                model.verify.postValue(urls[index])
                                verifyUrl = urls[index]
                            }
                        }
                        // The dialog is dismissed before the authentication request, which handles
                        // its own toasts and clears the uploading flag.
                        dlg.dismiss()
                        postUploadResult(
                                listOf(
                                        portraitUrl,
                                        verifyUrl
                                )
                        )
                    }, { _, _, progress, _ ->
                        dlg.progress = progress.toInt()
                    }, *swappedPaths.toTypedArray()).bindLifecycle(viewLifecycleOwner)
                }
            }.bindLifecycle(this)
        } else {
            // Neither value needs uploading (both are http urls or invalid paths), so the check in
            // postUploadResult decides whether the request is sent.
            postUploadResult(listOf(portrait, verify))
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_verify_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity the model cannot be obtained, so no view wiring happens and model
        // stays uninitialised.
        val act = activity ?: return
        this.model = ViewModelHelper.of(act)[UserVerifyModel::class.java]
        // The title bar's left action returns the flow to stage 1, as onBackPressed does.
        titleBar.setLeftClick {
            model.stage.value = 1
        }

        // Seeds the left image from the cached user. The observer below applies it to the image.
        model.portrait.value = user?.portrait
        this.model.portrait.observe(viewLifecycleOwner, Observer { portrait ->
            if (portrait != null) {
                if (portrait.startsWith("/")) {
                    portraitLeft.setImageURI("file://$portrait")
                } else {
                    portraitLeft.setImageURI(portrait)
                }
            }
        })
        clickLeft.apply {
            bindToJobLifecycle()
            // Picks one album image; its path becomes the portrait, and face detection then either
            // marks failure 4001 or clears that failure through updateFailureState.
            setOnClickListener { clickLeft ->
                if (ClickGuard.isFastClick(clickLeft)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    PhotoSelector.pickFromAlbum(activity, true, 1f, 4, object : PhotoSelector.PhotoSelectCallback {
                        override fun onPhotoSelected(photoInfos: List<PhotoInfo?>?) {
                            photoInfos?.takeIf { it.isEmpty().not() }?.get(0)?.path?.let {
                                Logger.debug(wrapLog("onSelectPhoto():$it"))
                                model.portrait.value = it
                                if (!it.detectFaceByGoogle(DetectFaceByGoogleTrack.WHICH_PORTRAIT, false)) {
                                    showVerifyResult(4001, "当前头像未检测到人脸，请更换头像")
                                } else {
                                    updateFailureState(4001)
                                }
                            }
                        }
                    })
                }.bindToView(clickLeft)
            }
        }
        model.verify.observe(viewLifecycleOwner, Observer { verify ->
            if (verify != null) {
                if (verify.startsWith("/")) {
                    portraitRight.setImageURI("file://$verify")
                } else {
                    portraitRight.setImageURI(verify)
                }
            }
        })
        clickRight.apply {
            bindToJobLifecycle()
            // The camera opens only when camera, read-storage and write-storage permissions are
            // all granted; otherwise the three permissions are requested with request code 100 and
            // no photo is taken in this click.
            setOnClickListener { clickRight ->
                if (ClickGuard.isFastClick(clickRight)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (ContextCompat.checkSelfPermission(clickRight.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(clickRight.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(clickRight.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        val image = CameraUriHelper.createPhotoPath()
                        PhotoSelector.takePhoto(activity, image, false, 1f, object : PhotoSelector.PhotoSelectCallback {
                            override fun onPhotoSelected(list: List<PhotoInfo?>?) {
                                // A cancelled capture or an invalid image file returns early, so
                                // the previous verify photo and its failure state stay unchanged.
                                if (list.isNullOrEmpty()) {
                                    return
                                }
                                if (!ImageFileChecker.isValidImage(image)) {
                                    return
                                }
                                Logger.debug(wrapLog("onTakePhoto():$image"))
                                // The old verify file is passed to ImageFileChecker.release before
                                // the new path replaces it.
                                model.verify.value?.let { ImageFileChecker.release(it) }
                                model.verify.value = image
                                if (!image.detectFaceByGoogle(DetectFaceByGoogleTrack.WHICH_VERIFY)) {
                                    showVerifyResult(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
                                } else {
                                    updateFailureState(4002)
                                }
                            }
                        })
                    } else {
                        ActivityCompat.requestPermissions(act, arrayOf(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                    }
                }.bindToView(clickRight)
            }
        }
        verify.apply {
            bindToJobLifecycle()
            // While a failure label is visible the button only repeats the error text as a toast;
            // submitVerify runs only when no failure is shown.
            setOnClickListener { verify ->
                if (ClickGuard.isFastClick(verify)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (isFailureVisible()) {
                        ToastUtil.show(this@UserVerifyInputFragment.error.text.toString())
                    } else {
                        submitVerify()
                    }
                }.bindToView(verify)
            }
        }
        // Both images use the same hierarchy: a green placeholder when gender is 1 and blue
        // otherwise (including a null user), 5dp rounded corners and no fade-in.
        portraitLeft.apply {
            hierarchy = GenericDraweeHierarchyBuilder(this@UserVerifyInputFragment.resources)
                    .setPlaceholderImage(if (user?.gender == 1) R.mipmap.btn_default_portrait_green else R.mipmap.btn_default_portrait_blue)
                    .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPxFloat()))
                    .setFadeDuration(0)
                    .build()
        }
        portraitRight.apply {
            hierarchy = GenericDraweeHierarchyBuilder(this@UserVerifyInputFragment.resources)
                    .setPlaceholderImage(if (user?.gender == 1) R.mipmap.btn_default_portrait_green else R.mipmap.btn_default_portrait_blue)
                    .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPxFloat()))
                    .setFadeDuration(0)
                    .build()
        }
        // Checks the existing portrait for a face through a local copy named after the md5 of its
        // url in CacheDirs.dir; a cached valid copy is checked at once, and otherwise the image is
        // fetched first.
        val portrait = user?.portrait
        if (portrait != null && portrait.isNullOrBlank().not()) {
            val cacheFile = File(CacheDirs.dir, portrait.md5() + "_verify")
            if (ImageFileChecker.isValidImage(cacheFile.absolutePath)) {
                if (cacheFile.absolutePath.detectFaceByGoogle(DetectFaceByGoogleTrack.WHICH_PORTRAIT, false).not()) {
                    if (portrait == model.portrait.value) {
                        showVerifyResult(4001, "当前头像未检测到人脸，请更换头像")
                    }
                }
            } else {
                ImageSaver.fetchImage(portrait, cacheFile.name, 0, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { path ->
                            if (ImageFileChecker.isValidImage(path) && !path.detectFaceByGoogle(DetectFaceByGoogleTrack.WHICH_PORTRAIT, false) && portrait == model.portrait.value) {
                                showVerifyResult(4001, "当前头像未检测到人脸，请更换头像")
                            }
                        }
                        .subscribe(DefaultSubscriber("detect portrait error.$portrait"))
            }
        }
        // With no verify photo yet, the camera click is triggered automatically through the same
        // listener and its guards; an existing non-blank photo is checked for a face again
        // instead.
        val verify = model.verify.value
        if (verify == null) {
            clickRight.performClick()
        } else if (verify.isNullOrBlank().not() && verify.detectFaceByGoogle(DetectFaceByGoogleTrack.WHICH_VERIFY).not()) {
            showVerifyResult(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
        }
    }

    /**
     * Always returns true and moves the flow back to stage 1 whenever the model has been set.
     */
    override fun onBackPressed(): Boolean {
        if (this::model.isInitialized) {
            model.stage.value = 1
        }
        return true
    }

    /**
     * Clears one label, then rebuilds the error text from what remains. Example: fail4001 and
     * fail4002 are both visible, failCode is 4002, and the portrait is fixed. Hiding fail4001
     * leaves fail4002, so the verify-photo message is shown again. If failCode was 4003, the "not
     * the same person" text stays as it is. Once no label is visible, code 0 restores the neutral
     * hint.
     */
    private fun updateFailureState(code: Int) {
        if (isDetached) {
            return
        }
        view ?: return
        when (code) {
            4001 -> fail4001.apply {
                visibility = View.GONE
                text = ""
            }
            4002 -> fail4002.apply {
                visibility = View.GONE
                text = ""
            }
        }
        if (isFailureVisible().not()) {
            showVerifyResult(0, "请确认当前头像与认证照片是您本人，否则将无法通过认证")
        } else if (failCode != 4003) {
            if (fail4001.visibility == View.VISIBLE) {
                showVerifyResult(4001, "当前头像未检测到人脸，请更换头像")
            } else if (fail4002.visibility == View.VISIBLE) {
                showVerifyResult(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
            }
        }
    }
}
