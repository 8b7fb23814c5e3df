/*
 * Builds a profile-editing view where the user sets a portrait and a nickname and then submits.
 * Tapping the portrait opens a two-item sheet for album or camera. Both routes end in one shared
 * photo callback, which checks the first picked path, passes it to the owner and shows it in the
 * portrait view. Nickname edits and submit taps go straight to callbacks that the owner registers
 * through the three setters; until a setter is called, that event is dropped.
 */
package com.galleza.shayla.ui.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import sdk.base.core.context.GlobalContext
import app.camera.CameraUriHelper
import app.media.ImageFileChecker
import app.base.kit.photo.select.PhotoSelector
import com.galleza.shayla.R
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.io.File

class EditUserPortraitView(
    context: Context,
    attrs: AttributeSet
): BaseEditUserInfoView(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(2131493471, this)
        findViewById<SafetySimpleDraweeView>(R.id.user_portrait).setOnClickListener {
            showPortraitDialog()
        }
        findViewById<EditText>(R.id.user_nick_edit).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is forwarded as an empty string, so the callback always receives
                // a non-null nickname.
                onInputNick?.invoke(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<TextView>(R.id.submit_user_info).setOnClickListener {
            onSubmit?.invoke()
        }
    }

    fun showPortraitDialog() {
        // An Activity is needed to host the sheet and the permission request; from any other
        // context the tap does nothing.
        val act: Activity = context as? Activity ?: return
        if (act.isFinishing || act.isDestroyed) return
        // Only the first item of the result is used; an empty list, a blank path or a file that
        // fails the image check leaves both the callback and the preview untouched.
        val select = PhotoSelector.OnPhotoSelected{list->
            if (list.isNullOrEmpty()) return@OnPhotoSelected
            val path = list[0].path
            if (path.isNullOrBlank()) return@OnPhotoSelected
            if (!ImageFileChecker.isValidImage(path)) return@OnPhotoSelected
            onSelect?.invoke(path)
            findViewById<SafetySimpleDraweeView>(R.id.user_portrait).setImageURI(Uri.fromFile(File(path)))
        }
        val builder = IkBottomItemSheetDialog.Builder(act) { position, _, dialog ->
            if (act.isFinishing || act.isDestroyed) return@Builder
            when(position){
                0->{
                    PhotoSelector.selectPhoto(act, true, 1.31f, 4, select)
                }
                // The camera starts only when the link manager reports idle and no nine-mode
                // request is pending; otherwise the sheet just closes.
                1->{
                    if (LinkAlertManager.instance.checkIdleOrToast()
                        && !VideoLinkOne2OneActivity.stateHolder.isInNineModeRequest()) {
                        // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
                        // the sum equals GRANTED only when all three are granted; one denial gives
                        // -1 and leads to the request.
                        val perm = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) +
                                ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) +
                                ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        if (perm == PackageManager.PERMISSION_GRANTED) {
                            PhotoSelector.cropImage(act, CameraUriHelper.createUri(), true, 1.31f, select)
                        } else {
                            // This branch only asks for the permissions, so the camera opens on a
                            // later tap once they are granted.
                            ActivityCompat.requestPermissions(
                                act,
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
            dialog.dismiss()
        }
        // The title order must match the positions handled above: 0 is the album and 1 is the
        // camera.
        builder.setTitles(
            listOf(
                GlobalContext.getString(R.string.common_album),
                GlobalContext.getString(R.string.btn_take_photo)
            )
        )
        builder.create().show()
    }

    /**
     * These fields are declared after init, so they are set to null once construction ends;
     * anything init assigned to them would be reset.
     */
    private var onSelect: ((String)->Unit)? = null
    private var onInputNick: ((String)->Unit)? = null
    private var onSubmit: (()->Unit)? = null

    fun setOnInputNick(onInputNick: (String)->Unit) {
        this.onInputNick = onInputNick
    }

    fun setOnSelectPortrait(onSelect: (String)->Unit) {
        this.onSelect = onSelect
    }

    fun setOnSubmitUserInfo(onSubmit: ()->Unit) {
        this.onSubmit = onSubmit
    }
}
