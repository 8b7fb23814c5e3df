/*
 * Shows the first step of the real-person verification flow: an intro screen whose start button
 * opens the camera and, when a valid photo comes back, hands its path to UserVerifyModel. The
 * model is fetched through ViewModelHelper on the hosting activity, the same call
 * UserVerifyActivity makes. Posting stage 2 to it is what makes the activity swap in the next
 * fragment. The camera opens only once camera, read-storage and write-storage permissions are all
 * granted.
 */
package com.galleza.shayla.user.verify

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.camera.CameraUriHelper
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import app.media.ImageFileChecker
import app.media.bindJob
import app.media.prepareClick
import app.base.kit.photo.select.PhotoSelector
import app.span.ResourceImageSpan
import app.toast.ToastUtil
import app.viewmodel.ViewModelHelper
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.android.synthetic.main.fragment_pre_user_verify.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreUserVerifyFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated only when the fragment has an activity, so the photo callback
     * checks isInitialized before using it.
     */
    lateinit var model: UserVerifyModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pre_user_verify, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        activity?.let {
            model = ViewModelHelper.of(it)
                .get(UserVerifyModel::class.java)
        }
        titleBar.setLeftClick {
            activity?.finish()
        }
        // Builds the subtitle as two text parts with a drawable image span laid over the
        // placeholder between them, so the certification badge appears inline.
        val subTitle = SpannableStringBuilder().apply {
            append("获得官方认证标识 ")
            val span = ResourceImageSpan(requireContext(), R.drawable.ic_user_certifed_a32_24)
            append("「**」", span, 33)
            append(" ，让交友更真实")
        }
        sub_title.text = subTitle
        start.prepareClick()
        start.setOnClickListener { clickedView ->
            if (ClickGuard.isFastClick(clickedView)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // All three permissions must be granted; if any one is missing, the else branch
                // asks for all three again.
                if (ContextCompat.checkSelfPermission(clickedView.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        clickedView.context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        clickedView.context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The path is fixed before the camera opens, and the callback checks the file
                    // at this same path rather than reading the returned PhotoInfo entries.
                    val path = CameraUriHelper.createPhotoPath()
                    PhotoSelector.takePhoto(
                        activity, path, false, 1f,
                        object : PhotoSelector.PhotoSelectCallback {
                            override fun onPhotosSelected(photoInfoList: List<PhotoInfo>?) {
                                // A null or empty list, or a file that fails ImageFileChecker,
                                // returns without posting anything, so the stage stays at 1.
                                if (photoInfoList == null
                                    || photoInfoList.isEmpty()
                                    || !ImageFileChecker.isValid(path)
                                ) {
                                    return
                                }
                                Logger.d("PreUserVerifyFragment.onTakePhoto():$path")
                                if (::model.isInitialized) {
                                    with(model) {
                                        // verify is posted before stage, so the path is already in
                                        // the model when stage 2 makes the activity replace this
                                        // fragment with the input step.
                                        verify.postValue(path)
                                        stage.postValue(2)
                                    }
                                }
                            }
                        })
                } else {
                    // Shows a toast asking for camera or storage permission, then requests all
                    // three permissions with request code 100 if an activity is attached.
                    ToastUtil.show("请打开照相机权限或者存储读写权限")
                    activity?.let {
                        ActivityCompat.requestPermissions(
                            it,
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            100
                        )
                    }
                }
            }.bindJob(clickedView)
        }
    }
}
