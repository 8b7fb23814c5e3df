/*
 * Shows and edits the profile of the user whose uid UserManager reports. Two repository observers
 * fill originUser and albumUrls. Each profile row opens a dialog whose result is written into
 * editUser and sent by updateUserInfo as a bean holding only that field. On success editUser
 * becomes originUser, a fresh copy is made and the views are rebound. Photo taps go through
 * updateAlbum (permission check, source sheet, media pick) and uploadAlbum, then to updateAvatar,
 * addPhoto or changeAlbumPhoto; delAlbumPhoto handles deletes, and each keeps albumUrls and the
 * adapter in step.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import lib.app.common.ui.activity.config.ActivityStyle
import com.galleza.shayla.adapter.UserAlbumAdapter
import app.api.UserProfileApi
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.bean.HobbyBean
import app.repository.loader.UserModelLoader
import com.galleza.shayla.dialog.EditBioDialog
import com.galleza.shayla.dialog.EditBirthDialog
import com.galleza.shayla.dialog.EditCountryDialog
import com.galleza.shayla.dialog.EditGenderDialog
import com.galleza.shayla.dialog.EditHobbyDialog
import com.galleza.shayla.dialog.EditNickDialog
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.http.ApiUserChangePhoto
import com.galleza.shayla.http.ApiUserDeletePhotoBean
import com.galleza.shayla.http.ApiUserUpdateUserInfoBean
import com.galleza.shayla.networkretrofit.UploadType
import i.i.c.h3.vipapi.VipApi
import i.i.c.h3.tips.EmptyTips
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.UserAlbumWrapper
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.EditBioClick
import com.galleza.shayla.track.EditBirthClick
import com.galleza.shayla.track.EditHobbyClick
import com.galleza.shayla.track.EditGenderClick
import com.galleza.shayla.track.EditNameClick
import com.galleza.shayla.track.EditHobbyResult
import com.galleza.shayla.util.dp2px
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.viewmodel.UserEditViewModel
import com.galleza.shayla.widget.ViewTouchUtil
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.CountryInfoManager
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import app.framework.core.base.util.permission.PermissionHelper
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import lib.common.core.utils.ui.screen.ScreenUtils
import app.toast.ToastUtil
import com.quavatro.ingkee.business.permission.Permissions
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.log.Logger

/**
 * Handles row clicks itself through onClick. Its permission callbacks are empty, so after
 * updateAlbum asks for media permission the user has to tap the photo again to continue.
 */
@ActivityStyle(translucentStatus = true)
class UserEditActivity : BaseMVVMActivity<UserEditViewModel>(), View.OnClickListener,
    PermissionHelper.PermissionCallbacks {

    /**
     * Last confirmed profile state. It is set by the user observer or by a successful
     * updateUserInfo, and bindUserInfo always reads from it.
     */
    private var originUser: UserModelEntity? = null
    /**
     * Working copy that the dialogs write into. It is rebuilt with editCopyOf whenever originUser
     * is replaced, so edits never touch originUser directly.
     */
    private var editUser: UserModelEntity? = null
    /**
     * Stays 0 until getChangeNickMoney succeeds, and falls back to 0 when the response has no
     * data. It is passed to the nick dialog and to the recharge dialog.
     */
    private var nickChangeMoney = 0
    private var layoutManager: SafeGridLayoutManager? = null
    private var albumAdapter: UserAlbumAdapter? = null
    /**
     * Album photo URLs in server order. Index 0 is the first album photo, because album items sit
     * one position after the avatar in the adapter.
     */
    private val albumUrls = mutableListOf<String>()
    /**
     * Holds "HOBBY" at most once, added by the hobby dialog. It is cleared after every successful
     * update, and refreshHobbies reads it first.
     */
    private val changedFields = mutableListOf<String>()
    /**
     * Hobbies currently shown. They are replaced only by getUserHobby or, after a successful hobby
     * update, by selectedHobbies.
     */
    private val hobbies = mutableListOf<HobbyBean>()
    /**
     * Codes of the last hobby selection, rebuilt on each confirm and sent as hobbyDataCodeList.
     */
    private val hobbyCodes = mutableListOf<Int>()
    /**
     * Last hobby selection from the dialog. It is copied into hobbies only after the server
     * accepts it.
     */
    private val selectedHobbies = mutableListOf<HobbyBean>()

    override fun getLayoutResId(): Int {
        return 2131493341
    }

    override fun initViews() {

    }

    override fun initObserver() {
        // Both observers use the same glue instance for the current uid, so user and album data
        // describe the same account.
        val glue = UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
        UserModelLoader.observeUser(glue, this, Observer<UserModelWrapper> {
            originUser = it?.user
            // Edits go into a copy of originUser, which only replaces originUser after a
            // successful update call.
            editUser = editCopyOf(originUser)
            // A non-null user is bound, its portrait is pushed to the adapter and its hobbies are
            // fetched again. A null user only logs, and the views keep their previous content.
            originUser?.run {
                bindUserInfo(this)
                albumAdapter?.updateAvatar(portrait, true)
                getUserHobby()
            } ?: run {
                Logger.error("UserPageFragment: userModel is null".logMessage())
            }

        })
        // A null wrapper, a null album or an empty album all leave albumUrls and the adapter as
        // they were, so an already shown album stays on screen.
        UserModelLoader.observeAlbum(glue, this, Observer<UserAlbumWrapper> { albumWrapper ->
            albumWrapper?.let { wrapper ->
                wrapper.album?.let { photos ->
                    if (photos.isEmpty()) return@Observer
                    // The list is cleared before it is refilled, so albumUrls mirrors the server
                    // list exactly and not the sum of several emissions.
                    albumUrls.clear()
                    photos.indices.forEach { idx ->
                        albumUrls.add(photos[idx].url)
                    }
                    albumAdapter?.setAlbums(albumUrls, true)
                }
            }
        })
    }

    override fun initUI() {
        findViewById<CommonTitleBar>(R.id.title_view).setLeftClick {
            finish()
        }
        // Attaching the touch helper may throw, and any exception is ignored. The listener returns
        // false, so touches are not consumed by it.
        findViewById<TextView>(R.id.tv_preview).apply {
            try {
                ViewTouchUtil.attach(this)
                setOnTouchListener { _, _ -> false }
            } catch (e: Exception) {
            }
        }
        findViewById<RelativeLayout>(R.id.rl_hobby_container).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bio_container).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_nick_container).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_country_container).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_age_container).setOnClickListener(this)
        layoutManager = SafeGridLayoutManager(this@UserEditActivity, 3)
        val albumContainer = findViewById<RecyclerView>(R.id.album_container)
        albumContainer.layoutManager = layoutManager
        // Centres the three 107dp columns. With 107.dp2px() = 321 and 12.dp2px() = 36, a
        // 1080-pixel-wide screen gives (1080 - 963 - 72) / 2 = 22 in integer division. The grid
        // then gets a start margin of 22 + 2dp and an end margin of 22 - 2dp, which keeps the
        // total margin while shifting the grid toward the end.
        albumContainer.layoutParams = (albumContainer.layoutParams as ViewGroup.MarginLayoutParams).also {
            (((ScreenUtils.getScreenWidth(applicationContext) - 107.dp2px() * 3 - 12.dp2px() * 2) / 2).also { margin ->
                it.marginStart = margin + 2.dp2px()
                it.marginEnd = margin - 2.dp2px()
            })
        }
        // AVATAR taps always go to the picker with position 0. For ALBUM taps, isUpdate false
        // opens the replace/delete sheet, and isUpdate true goes to the picker and ends in
        // addPhoto. The adapter position is reduced by one in both ALBUM cases.
        albumAdapter = UserAlbumAdapter(this@UserEditActivity) { position, isUpdate, type, view ->
            when (type) {
                "AVATAR" -> updateAlbum(view, false, 0, type)
                "ALBUM" -> {
                    if(!isUpdate) {
                        changePhoto(view, position - 1, type)
                    } else {
                        updateAlbum(view, true, position - 1, type)
                    }
                }
            }
        }
        albumContainer.adapter = albumAdapter
    }

    /**
     * Loads hobbies for originUser's uid, using 0 when there is no user. Errors are ignored.
     */
    fun getUserHobby() {
        reqWithScopeDefaults(UserProfileApi::class.java,
            { getInts(originUser?.uid ?: 0) },
            {
                hobbies.clear()
                // An empty or missing list leaves hobbies empty but does not touch hobby_tv, so
                // the old text stays visible.
                if (!it.data?.hobbyList.isNullOrEmpty()) {
                    hobbies.addAll(it.data?.hobbyList!!)
                    this.renderHobbyText(hobbies)
                }
            },
            { })
    }

    /**
     * A null entity changes nothing.
     */
    fun bindUserInfo(userInfo: UserModelEntity?) {
        userInfo?.let {
            findViewById<TextView>(R.id.bio_tv).text = it.description
            findViewById<TextView>(R.id.nick_tv).text = it.nick
            findViewById<TextView>(R.id.id_tv).text = it.uid.toString()
            findViewById<TextView>(R.id.gender_tv).text =
                getString(if (it.gender == 0) 2131820789 else 2131820815)
            findViewById<TextView>(R.id.age_tv).text = it.birth
            // An unknown country code leaves country_tv unchanged.
            CountryInfoManager.findByCountryCode(it.countryCode)?.let { info ->
                findViewById<TextView>(R.id.country_tv).text = info.countryName
            }
            findViewById<ImageView>(R.id.country_arrow).visibility =
                if (it.isLimitedCountry) View.GONE else View.VISIBLE
            // Listeners are only ever set in initUI, so once a limited flag removes a row's
            // listener, that row stays inert for the rest of this activity.
            if (it.isLimitedCountry)
                findViewById<RelativeLayout>(R.id.rl_country_container)
                    .setOnClickListener(null)
            findViewById<ImageView>(R.id.gender_arrow).visibility =
                if (it.isLimitedGender) View.GONE else View.GONE
            if (it.isLimitedGender)
                findViewById<RelativeLayout>(R.id.rl_gender_container)
                    .setOnClickListener(null)
            findViewById<ImageView>(R.id.age_arrow).visibility =
                if (it.isLimitedBirth) View.GONE else View.VISIBLE
            if (it.isLimitedBirth)
                findViewById<RelativeLayout>(R.id.rl_age_container).setOnClickListener(null)
        }
    }

    /**
     * Runs after each successful update. Only when the hobby dialog was confirmed since the last
     * success does the new selection replace hobbies; otherwise the current list is simply
     * rendered again.
     */
    fun refreshHobbies() {
        if (changedFields.contains("HOBBY")) {
            hobbies.clear()
            hobbies.addAll(selectedHobbies)
        }
        renderHobbyText(hobbies)
    }

    /**
     * Render hobby from bean list
     */
    fun renderHobbyText(hobbies: List<HobbyBean>) {
        // An empty list sets an empty string, and a single hobby is shown by its name alone. With
        // more than one hobby, each later name is put in front of the text built so far.
        var hobbyStr = ""
        for (i in hobbies.indices) {
            hobbyStr = if (hobbies.size == 1) {
                hobbies[i].name
            } else {
                hobbies[i].name + "," + hobbyStr
            }
        }
        findViewById<TextView>(R.id.hobby_tv).text = hobbyStr

    }

    companion object {
        /**
         * Starts the screen with no extras, because all profile data comes from the repository for
         * UserManager's uid.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    UserEditActivity::class.java
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen returns to the foreground, so the nick dialog is opened with
        // a fresh price.
        getChangeNickMoney()
    }

    /**
     * 请求修改用户昵称所需金币
     */
    fun getChangeNickMoney() {
        RetrofitManager.request(VipApi::class.java,
            { getMoneyConfig() },
            {
                val nickMoney = it.data
                // Errors and exceptions are ignored here, which keeps the previous price.
                nickChangeMoney = if (nickMoney == null) 0 else nickMoney.update_nick_money
            },
            null, null,
            onException = { })
    }

    /**
     * position arrives already one-based from updateAlbum. The loading dialog is handed on to the
     * follow-up request, whose final callback dismisses it.
     */
    fun uploadAlbum(context: Context, path: String, isUpdate: Boolean, position: Int, type: String) {
        val loading =
            ShaylaLoadingDialog.Builder(context).show()
        UploadType.IMAGE.uploadAsync(path, {
            loading.dismiss()
            // A failed upload shows the server message, or a fallback string when the message is
            // null or empty, and sends no profile request.
            if (!it.isSuccess) {
                loading.dismiss()
                if (it.message.isNullOrEmpty()) {
                    ToastUtil.show(GlobalContext.getString(2131821390))
                } else {
                    ToastUtil.show(it.message)
                }
                return@uploadAsync
            }
            if (type == "AVATAR") {
                // Only the portrait is set. The other fields are null and gender is -1, which
                // matches buildUpdateBean's defaults.
                updateAvatar(loading, ApiUserUpdateUserInfoBean(it.url, null, null, null, -1, null, null))
            } else if (isUpdate) {
                addPhoto(loading, ApiUserChangePhoto(it.url, position))
            } else {
                changeAlbumPhoto(loading, ApiUserChangePhoto(it.url, position))
            }

        }, null)
    }

    override fun onClick(v: View) {
        // Repeated fast clicks on the same view are dropped, so a double tap cannot open two
        // dialogs or send two updates.
        if(ClickGuard.isFastMultiClick(v)) return
        when (v.id) {
            R.id.rl_nick_container -> {
                EditNameClick().send()
                // The nick dialog is prefilled from the displayed text and not from editUser.
                findViewById<TextView>(R.id.nick_tv).text.let {
                    EditNickDialog(
                        this@UserEditActivity,
                        it.toString(),
                        { nick: String ->
                            editUser?.nick = nick
                            // editUser changes before the request. originUser and the views change
                            // only if the request succeeds.
                            updateUserInfo(buildUpdateBean(nick = nick))
                        },
                        nickChangeMoney
                    ).show()
                }
            }
            R.id.rl_bio_container -> {
                EditBioClick().send()
                findViewById<TextView>(R.id.bio_tv).text.toString().let {
                    EditBioDialog(
                        this@UserEditActivity,
                        it
                    ) { bio ->
                        editUser?.description = bio
                        updateUserInfo(buildUpdateBean(description = bio))
                    }.show()
                }
            }
            R.id.rl_gender_container -> {
                EditGenderClick().send()
                // The gender dialog is prefilled from originUser, using 0 when there is no user.
                EditGenderDialog(
                    this@UserEditActivity,
                    originUser?.gender ?: 0
                ) { gender ->
                    editUser?.gender = gender
                    // Marking the field limited locally means that, after success, bindUserInfo
                    // removes the gender row's click listener.
                    editUser?.isLimitedGender = true
                    updateUserInfo(buildUpdateBean(gender = gender))
                }.show()
            }
            R.id.rl_age_container -> {
                EditBirthClick().send()
                EditBirthDialog(
                    this@UserEditActivity
                ) { birth ->
                    editUser?.birth = birth
                    // After success, bindUserInfo hides the age arrow and removes the age row's
                    // listener.
                    editUser?.isLimitedBirth = true
                    updateUserInfo(buildUpdateBean(birth = birth))
                }.show()
            }
            R.id.rl_country_container -> {
                // The selected entry is resolved by its code name. If no country matches, nothing
                // is written and no request is sent.
                EditCountryDialog(this@UserEditActivity) { info ->
                    CountryInfoManager.findByCodeName(info.codeName)?.let { countryInfo ->
                        editUser?.countryCode = countryInfo.countryCode
                        editUser?.isLimitedCountry = true
                        updateUserInfo(buildUpdateBean(countryCode = countryInfo.countryCode))
                    }
                }.show()
            }
            R.id.rl_hobby_container -> {
                EditHobbyClick().send()
                EditHobbyDialog(
                    this@UserEditActivity, hobbies
                ) {
                    // Both lists are rebuilt from the dialog result, not merged, so a deselected
                    // hobby disappears from the request.
                    hobbyCodes.clear()
                    selectedHobbies.clear()
                    selectedHobbies.addAll(it)
                    it.indices.forEach { index ->
                        hobbyCodes.add(it[index].code)
                    }
                    // The contains check keeps "HOBBY" to a single entry even after several
                    // confirms.
                    if (!changedFields.contains("HOBBY"))
                        changedFields.add("HOBBY")
                    updateUserInfo(buildUpdateBean(hobbyDataCodeList = hobbyCodes))
                    // Builds the tracking text by the same rule as renderHobbyText.
                    var hobbyStr = ""
                    for (i in it.indices) {
                        hobbyStr = if (it.size == 1) {
                            it[i].name
                        } else {
                            it[i].name + "," + hobbyStr
                        }
                    }
                    EditHobbyResult(hobbyStr).send()
                }.show()
            }
        }
    }

    /**
     * albumPosition is zero-based here. Finishing is checked before the sheet is built and again
     * when an item is tapped, because the activity can end while the sheet is open.
     */
    fun changePhoto(view: SafetySimpleDraweeView, albumPosition: Int, type: String) {
        if (isFinishing || isDestroyed) return
        mutableListOf(GlobalContext.getString(2131820776), GlobalContext.getString(2131820781)).let {
            IkBottomItemSheetDialog.Builder(this) { position, _, dialog ->
                if (isFinishing || isDestroyed) return@Builder
                // Item 0 re-picks with isUpdate false, so the upload ends in changeAlbumPhoto.
                // Item 1 deletes the photo at albumPosition.
                when (position) {
                    0 -> {
                        updateAlbum(view, false, albumPosition, type)
                    }
                    1 -> {
                        delAlbumPhoto(
                            ApiUserDeletePhotoBean(albumPosition)
                        )
                    }
                }
                dialog.dismiss()
            }.apply { setTitles(it) }.create().show()
        }
    }

    /**
     * On success the new URL is appended and the adapter is reset. On failure notifyDataSetChanged
     * redraws from the adapter's existing data. The last callback dismisses the loading dialog
     * after either outcome.
     */
    fun addPhoto(loading: ShaylaLoadingDialog, photo: ApiUserChangePhoto) {
        reqWithScopeDefaults(UserProfileApi::class.java,
            { addPic(photo) },
            {
                ToastUtil.show(GlobalContext.getString(2131820782))
                albumUrls.add(photo.pic)
                albumAdapter?.setAlbums(albumUrls, false)
            },
            {
                ToastUtil.show(it.message ?: GlobalContext.getString(R.string.common_edit_fail))
                albumAdapter?.notifyDataSetChanged()
            },
            { loading.dismiss() })
    }

    /**
     * photo.pos is one-based, so pos 3 replaces albumUrls[2]. Failure redraws the adapter from its
     * current data.
     */
    fun changeAlbumPhoto(loading: ShaylaLoadingDialog, photo: ApiUserChangePhoto) {
        reqWithScopeDefaults(UserProfileApi::class.java,
            { updatePic(photo) },
            {
                ToastUtil.show(GlobalContext.getString(2131820782))
                if (albumUrls.size < photo.pos - 1) return@reqWithScopeDefaults
                // Position 0 belongs to no album photo, so nothing is replaced locally.
                if (photo.pos == 0) return@reqWithScopeDefaults
                albumUrls[photo.pos - 1] = photo.pic
                albumAdapter?.setAlbums(albumUrls, false)
            },
            {
                ToastUtil.show(it.message ?: GlobalContext.getString(2131820788))
                albumAdapter?.notifyDataSetChanged()
            },
            { loading.dismiss() })
    }

    /**
     * photo.pos is zero-based here, taken from changePhoto. For example, adapter position 2 gives
     * pos 1, which removes albumUrls[1].
     */
    fun delAlbumPhoto(photo: ApiUserDeletePhotoBean) {
        ShaylaLoadingDialog.Builder(this).show()
            .let { loading ->
                reqWithScopeDefaults(UserProfileApi::class.java,
                    { deletePic(photo) },
                    {
                        ToastUtil.show(GlobalContext.getString(2131820782))
                        if (albumUrls.size < photo.pos) return@reqWithScopeDefaults
                        albumUrls.removeAt(photo.pos)
                        albumAdapter?.setAlbums(albumUrls, true)
                    },
                    {
                        ToastUtil.show(it.message ?: GlobalContext.getString(R.string.common_edit_fail))
                        albumAdapter?.notifyDataSetChanged()
                    },
                    { loading.dismiss() })
            }
    }

    /**
     * Sends a portrait-only update. On success the adapter shows the new portrait, or an empty
     * string if none is set; on failure the adapter is redrawn.
     */
    fun updateAvatar(
        loading: ShaylaLoadingDialog,
        photo: ApiUserUpdateUserInfoBean
    ) {

        reqWithScopeDefaults(UserProfileApi::class.java,
            { updateProfile(photo) },
            {
                ToastUtil.show(GlobalContext.getString(2131820782))
                albumAdapter?.updateAvatar(photo.portrait ?: "", false)
            },
            {
                ToastUtil.show(it.message ?: GlobalContext.getString(R.string.common_edit_fail))
                albumAdapter?.notifyDataSetChanged()
            },
            { loading.dismiss() })
    }

    /**
     * Shared by every text and field edit. Each call shows its own loading dialog, which the final
     * callback closes whatever the result.
     */
    fun updateUserInfo(bean: ApiUserUpdateUserInfoBean) {
        ShaylaLoadingDialog.Builder(this).show()
            .let { dialog ->
                reqWithScopeDefaults(UserProfileApi::class.java,
                    { updateProfile(bean) },
                    {
                        ToastUtil.show(getString(2131820784))
                        // Promoting editUser and then copying it again means later edits start
                        // from the accepted state without aliasing originUser.
                        this@UserEditActivity.setOriginUser(this@UserEditActivity.editUser)
                        this@UserEditActivity.editUser = editCopyOf(this@UserEditActivity.originUser)
                        refreshHobbies()
                        changedFields.clear()
                        // The title bar's right selection is reset and the views are rebound from
                        // the new originUser.
                        findViewById<CommonTitleBar>(R.id.title_view).setRightSelect(false)
                        bindUserInfo(this@UserEditActivity.originUser)
                    },
                    {
                        Logger.debug("-----edit-----${it.code},${it.message}")
                        // For error code 13018 a toast is shown and the recharge dialog opens with
                        // "change_nick" and nickChangeMoney. Any other error shows the server
                        // message, or a fallback when it is null.
                        if (it.code == 13018) {
                            ToastUtil.show(GlobalContext.getString(2131821399))
                            ServiceLocator.get(RechargeService::class.java)
                                .showRechargeDialog(this@UserEditActivity, "change_nick", "no_money",
                                    nickChangeMoney, "match", EmptyTips(), object : ActionCallback {
                                    })
                        } else {
                            ToastUtil.show(it.message ?: getString(R.string.common_edit_fail))
                        }
                    },
                    { dialog.dismiss() })
            }
    }

    /**
     * Every parameter defaults to null, or -1 for gender, so each caller fills only the field it
     * edited. Portrait is always null here because avatar changes go through uploadAlbum.
     */
    fun buildUpdateBean(
        nick: String? = null,
        description: String? = null,
        birth: String? = null,
        gender: Int = -1,
        countryCode: String? = null,
        hobbyDataCodeList: List<Int>? = null
    ): ApiUserUpdateUserInfoBean {
        return ApiUserUpdateUserInfoBean(
            null,
            nick,
            description,
            birth,
            gender,
            countryCode,
            hobbyDataCodeList
        )
    }

    override fun createViewModel(): UserEditViewModel {
        // Using the activity as owner keeps the same ViewModel across configuration changes.
        return ViewModelProvider(this).get(UserEditViewModel::class.java)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Without media permission, permission is requested with code 100 and the method returns
     * without showing the source sheet.
     */
    fun updateAlbum(view: SafetySimpleDraweeView, isUpdate: Boolean, albumPosition: Int, type: String) {
        val permissions = Permissions.MEDIA_PERMISSIONS
        Logger.debug(("hasPermission=" + PermissionHelper.hasPermission(*permissions)).logMessage())
        if (!PermissionHelper.hasPermission(*permissions)) {
            PermissionHelper.requestPermission(this, GlobalContext.getString(2131820613), 100, *permissions)
            return
        }
        if (isFinishing || isDestroyed) return
        mutableListOf(
            GlobalContext.getString(R.string.common_album),
            GlobalContext.getString(R.string.btn_take_photo)
        )
            .let {
                // Finishing is checked again when an item is tapped, since the activity may have
                // ended while the sheet was open.
                IkBottomItemSheetDialog.Builder(this) { position, _, dialog ->
                    if (!isFinishing && !isDestroyed) {
                        // item 0 picks from the album, item 1 takes a photo; upload positions are one-based
                        MediaPicker.pickImage(this, position == 1) { path ->
                            uploadAlbum(this, path, isUpdate, albumPosition + 1, type)
                        }
                        // The sheet closes right after picking starts, before a path is returned.
                        dialog.dismiss()
                    }
                }.apply { setTitles(it) }.create().show()
            }
    }

    /**
     * Returns the live list and not a copy, so callers see later changes.
     */
    fun getHobbies(): List<HobbyBean> {
        return hobbies
    }

    /**
     * Returns the live list, so changes made by a caller skip setAlbums until the adapter is
     * refreshed.
     */
    fun getAlbumUrls(): MutableList<String> {
        return albumUrls
    }

    fun getAlbumAdapter(): UserAlbumAdapter? {
        return albumAdapter
    }

    /**
     * Returns the live list, and refreshHobbies reads this same list.
     */
    fun getChangedFields(): MutableList<String> {
        return changedFields
    }

    fun getHobbyCodes(): MutableList<Int> {
        return hobbyCodes
    }

    fun getSelectedHobbies(): MutableList<HobbyBean> {
        return selectedHobbies
    }

    fun getOriginUser(): UserModelEntity? {
        return originUser
    }

    /**
     * Only replaces the field. The views stay as they are until bindUserInfo is called.
     */
    fun setOriginUser(user: UserModelEntity?) {
        originUser = user
    }

    /** A new entity copied field by field from [user], with defaults when it is null. */
    private fun editCopyOf(user: UserModelEntity?) = UserModelEntity().apply {
        // Hobbies are not copied, so hobby edits reach the screen only through selectedHobbies and
        // refreshHobbies.
        nick = user?.nick ?: ""
        description = user?.description ?: ""
        birth = user?.birth ?: ""
        // A missing user gives gender -1 and uid 0. bindUserInfo would show -1 as the non-zero
        // gender string.
        gender = user?.gender ?: -1
        countryCode = user?.countryCode ?: ""
        uid = user?.uid ?: 0
        portrait = user?.portrait ?: ""
        isLimitedGender = user?.isLimitedGender ?: false
        isLimitedBirth = user?.isLimitedBirth ?: false
        isLimitedCountry = user?.isLimitedCountry ?: false
    }

    fun getEditUser(): UserModelEntity? {
        return editUser
    }

    /**
     * Replacing editUser here does not rebind the views or send anything. Dialog results are
     * written into whatever entity this holds.
     */
    fun setEditUser(user: UserModelEntity?) {
        editUser = user
    }

}
