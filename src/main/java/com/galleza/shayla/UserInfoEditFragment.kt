/*
 * Shows the signed-in user's profile fields as a list, lets the user edit them and sends each
 * change to the server. The fixed infoList table drives the screen. onViewCreated fills each
 * entry's picker options from a bundled asset, then observes the activity-scoped view model and
 * copies matching values from the user's raw JSON into the entries before handing them to
 * InfoAdapter. Tapping a row runs the action that getClickAction builds for the entry's type:
 * navigation to a text or birthday editor, or an option sheet that uploads the choice at once.
 * Avatar taps go through album or camera selection and an image upload, then the same uploadInfo
 * profile update, which stores the returned user through the repository glue.
 */
package com.galleza.shayla

import com.galleza.shayla.track.DetectFaceByGoogleTrack
import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtil
import app.log.Logger
import app.login.UserManager
import app.base.kit.photo.select.PhotoSelector
import app.camera.CameraUriHelper
import app.shared.ui.UserInfoEditDirections
import app.api.UserApi
import app.media.ImageFileChecker
import app.media.ViewJobBinder
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.UserDataBean
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toEntity
import com.galleza.shayla.util.detectFaceByGoogle
import com.galleza.shayla.util.getGson
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoEditFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other fragments of that activity share the same userInfo;
     * the factory builds it through its no-argument constructor.
     */
    private val viewModel: UserInfoViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }

    private val adapter = InfoAdapter()

    private val repositoryGlue = UserModelRepositoryGlue.getInstance()

    /**
     * Row order here is the display order, and getClickAction relies on each row's adapter
     * position matching its index in this list. The first field is the JSON key used for reading
     * and uploading, and the label inside NormalItem is the row name. For example, nick passes 15
     * to the text editor, and description passes 32 with 3 lines.
     */
    private val infoList = listOf(
        InfoKV("nick", Type.TEXT, InfoItem.NormalItem("昵称"), 15),
        InfoKV("gender", Type.GENDER, InfoItem.NormalItem("性别")),
        InfoKV("birth", Type.BIRTH, InfoItem.NormalItem("生日")),
        InfoKV("description", Type.TEXT, InfoItem.NormalItem("内心独白"), 32, 3),
        InfoKV("marital", Type.PICKER, InfoItem.NormalItem("情感状态")),
        InfoKV("height", Type.PICKER, InfoItem.NormalItem("身高")),
        InfoKV("weight", Type.PICKER, InfoItem.NormalItem("体重")),
        InfoKV("job", Type.PICKER, InfoItem.NormalItem("职业")),
        InfoKV("income", Type.PICKER, InfoItem.NormalItem("年收入")),
        InfoKV("appointment", Type.PICKER, InfoItem.NormalItem("接受约会")),
        InfoKV("living", Type.PICKER, InfoItem.NormalItem("居住状况")),
        InfoKV("premarital_cohabitation", Type.PICKER, InfoItem.NormalItem("婚前同居")),
        InfoKV("house", Type.PICKER, InfoItem.NormalItem("是否购房")),
        InfoKV("car", Type.PICKER, InfoItem.NormalItem("是否购车"))
    )

    private fun showAvatarPicker() {
        val activity = activity ?: return
        // Returns early when the fragment has no activity or the activity is going away, because
        // the sheet and pickers need a live activity.
        if (activity.isFinishing || activity.isDestroyed) return
        IkBottomSheetDialog.MenuTitleBuilder(requireContext()).apply {
            addMenus(
                listOf(
                    "相册",
                    "拍照"
                ),
                IkBottomSheetDialog.OnItemClickListener { dialog: DialogInterface, index: Int ->
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        when (index) {
                            0 -> {
                                // Index 0 is the album entry. Only the first returned photo is
                                // used, and blank paths or files that fail the image check are
                                // dropped without a message.
                                PhotoSelector.openAlbum(activity, true, 1f, 4, object : PhotoSelector.PhotoSelectCallback {
                                    override fun onSelected(photoList: List<PhotoInfo>?) {
                                        photoList?.let {
                                            if (it.isNotEmpty()) {
                                                val avatarPath = it[0].path
                                                if (avatarPath.isNullOrBlank()) {
                                                    return
                                                }
                                                if (!ImageFileChecker.isValidImage(avatarPath)) {
                                                    return
                                                }
                                                uploadAvatar(avatarPath)
                                            }
                                        }
                                    }
                                })
                            }
                            1 -> {
                                // Camera capture is skipped when the link alert manager does not
                                // report idle or a one-to-one video activity is running.
                                if (LinkAlertManager.checkIdleOrToast() && !VideoLinkOne2OneActivity.isRunning()) {
                                    // All three permissions must already be granted. Otherwise the
                                    // else branch requests the whole set with request code 100,
                                    // and no photo is taken on this tap.
                                    if (
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        // File path the camera writes the captured photo to; the
                                        // callback below then applies the same first-photo,
                                        // blank-path and image checks as the album branch.
                                        val photoFile = CameraUriHelper.createPath()
                                        PhotoSelector.takePhoto(
                                            activity,
                                            photoFile,
                                            true,
                                            1f, object : PhotoSelector.PhotoSelectCallback {
                                                override fun onSelected(list: MutableList<PhotoInfo>?) {
                                                    list?.let {
                                                        if (it.isNotEmpty()) {
                                                            val avatarPath = it[0].path
                                                            if (avatarPath.isNullOrBlank()) return
                                                            if (!ImageFileChecker.isValidImage(avatarPath)) return
                                                            uploadAvatar(avatarPath)
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        ActivityCompat.requestPermissions(activity, arrayOf(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ), 100)
                                    }
                                }
                            }
                        }
                        // Runs for both menu entries, including the permission-request path.
                        dialog.dismiss()
                    }
                })
            setCancelButton(resources.getString(R.string.cancel), null)
        }.build().show()
    }

    /**
     * index must be a valid infoList position. The action is chosen by the entry's type, and
     * GENDER falls into the else branch, so the gender row shows its value but does nothing when
     * tapped.
     */
    private fun getClickAction(index: Int): () -> Unit {
        val infoKV = infoList[index]
        return when (infoKV.type) {
            Type.TEXT -> {
                {
                    // Sends the JSON key, the row label, the length value and the line count to
                    // the text editor; nick, for example, sends "nick", its label, 15 and 1.
                    val uri = UserInfoEditDirections.actionToTextEdit(
                        infoKV.key,
                        infoKV.data.key,
                        infoKV.selectLength,
                        infoKV.lines
                    )
                    findNavController().navigate(uri)
                }
            }
            Type.PICKER -> {
                {
                    // The menu entries are the option strings loaded from the settings cache. If
                    // the cache had no list for this key, the sheet shows no options.
                    IkBottomSheetDialog.MenuTitleBuilder(requireContext()).apply {
                        addMenus(
                            infoKV.list,
                            IkBottomSheetDialog.OnItemClickListener { dialog: DialogInterface, position: Int ->
                                infoKV.default = position
                                uploadInfo(mapOf(infoKV.key to infoKV.list[position]))
                                dialog.dismiss()
                            })
                        setCancelButton(resources.getString(R.string.cancel), null)
                    }.build().show()
                }
            }
            Type.BIRTH -> {
                {
                    // The birthday editor receives only the JSON key.
                    val uri = UserInfoEditDirections.actionToBirthEdit(infoKV.key)
                    findNavController().navigate(uri)
                }
            }
            else -> {
                {}
            }
        }
    }

    private fun readSettingCache(): String {
        // Returns empty text when the fragment is detached or has no context. Otherwise it reads
        // the asset and joins its lines with no separator, so the content must still be valid JSON
        // once line breaks are removed.
        if (isDetached) return ""

        context?.let {
            val buffer = StringBuilder()
            resources.assets.open("user_page/userInfoSettingCache").bufferedReader().use { reader ->
                reader.lineSequence().forEach {
                    buffer.append(it)
                }
            }
            return buffer.toString()
        }

        return ""
    }

    private fun initWidgets() {
        // Rows are stacked vertically with the custom divider drawable between them.
        requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UserInfoEditFragment.adapter
            val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.user_info_driver, null))
            addItemDecoration(dividerItemDecoration)
        }

        requireView().findViewById<ImageView>(R.id.barBack).apply {
            ViewJobBinder.bind(this)
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Back arrow pops this destination off the navigation stack.
                    findNavController().navigateUp()
                }
            })
        }

        requireView().findViewById<SafetySimpleDraweeView>(R.id.userInfoAvatar).apply {
            ViewJobBinder.bind(this)
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    showAvatarPicker()
                }
            })
        }
    }

    // Gson parses JSON numbers as Double; gender codes are shown as text, other numbers as integers.
    private fun formatValue(key: String, value: Any): String {
        // Values that are not Double, such as strings, pass through unchanged. For gender, 1.0
        // gives the male label, 0.0 the female label and any other code a third label. For other
        // keys, 170.0 becomes "170", and because toInt truncates, 170.6 also gives "170".
        var result = value
        if (value is Double) {
            result = when (key) {
                "gender" -> when {
                    value == 0.0 -> "女"
                    value == 1.0 -> "男"
                    else -> "谜"
                }
                else -> value.toInt()
            }
        }
        return result.toString()
    }

    private fun refreshList() {
        // Submits the same InfoItem instances each time, in infoList order, so change detection
        // depends on their selected flags rather than on comparing old and new values.
        adapter.submitList(infoList.map { it.data }.toList())
    }

    private fun uploadAvatar(path: String) {
        // Needs the cached user; without it the picked image is ignored.
        val entity = viewModel.userInfo.value ?: return
        // For users with authentication set, the new image must contain a detected face; otherwise
        // a toast is shown and nothing is uploaded.
        if (entity.authentication && !detectFaceByGoogle(path, DetectFaceByGoogleTrack.WHICH_AVATAR, false)) {
            ToastUtil.show("当前头像未检测到人脸，请更换头像")
            return
        }
        val context = context ?: return
        val dialog = IkLoadingDialog.Builder(context).show()
        // The loading dialog closes when the upload callback fires. A null or empty URL ends the
        // flow without a profile update.
        UploadType.IMAGE.uploadAsync(path, { url: String? ->
            dialog.dismiss()
            if (!url.isNullOrEmpty()) {
                uploadInfo(mapOf("avatar" to url))
            }
        }, null)
    }

    /**
     * Every profile change passes through here, whether it is a picker sheet's single key or the
     * avatar URL.
     */
    private fun uploadInfo(paramMap: Map<String, String>) {
        val context = context ?: return
        val dialog = IkLoadingDialog.Builder(context).show()
        // The four lambdas are, in order, the API call, the success handler, a failure toast and a
        // final step that dismisses the loading dialog.
        RetrofitManager.request(
            UserApi::class.java,
            { it.updateProfile(paramMap) },
            { bean: UserDataBean ->
                if (bean.data != null) {
                    // A parse failure is logged only in debug packages, and then nothing is
                    // stored.
                    val model = try {
                        getGson().fromJson(bean.data, UserModel::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            Logger.error(e.toString())
                        }
                        null
                    }
                    // uid comes from the login manager. rawString keeps the response JSON, which
                    // is the same field the onViewCreated observer parses into row values.
                    val entity = model?.toEntity()?.apply {
                        uid = UserManager.ins().uid
                        rawString = bean.data
                    }
                    if (entity != null) {
                        repositoryGlue.setUser(entity)
                    }
                }
            },
            { ToastUtil.show("保存失败，请稍后重试") },
            { dialog.dismiss() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_info_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches the status bar to dark icons for this screen.
        activity?.let { ImmersionBar.with(it) }?.let {
            it.statusBarDarkFont(true)
            it.init()
        }
        initWidgets()
        // Options are parsed before the observer is registered, so picker lists are ready before
        // the first refresh. The asset read and parse run on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // Option lists of the picker items come from the bundled settings cache.
            val options: Map<*, *>? = getGson().fromJson(readSettingCache(), Map::class.java)
            // Keys that are missing from the cache, or not mapped to a list, leave that row's list
            // unchanged; each option is stored through toString.
            infoList.forEach { info ->
                (options?.get(info.key) as? List<*>)?.let { list ->
                    info.list = list.map { it.toString() }
                }
            }
            // Tied to viewLifecycleOwner, so it stops with the view. A null user or missing
            // rawString leaves the rows untouched.
            viewModel.userInfo.observe(viewLifecycleOwner) { entity ->
                val values: Map<*, *> = entity?.rawString?.let {
                    getGson().fromJson(it, Map::class.java)
                } ?: return@observe
                // Only keys present in the JSON update rows, so a row whose key is absent keeps
                // its earlier text. Setting selected forces that row to be redrawn.
                infoList.forEach { info ->
                    values[info.key]?.let { value ->
                        info.data.value = formatValue(info.key, value)
                        info.data.selected = true
                    }
                }
                refreshList()
            }
        }
    }

    inner class InfoAdapter : RecyclerView.Adapter<InfoViewHolder>() {
        private val differCallback = object : DiffUtil.ItemCallback<InfoItem>() {
            override fun areItemsTheSame(oldItem: InfoItem, newItem: InfoItem): Boolean {
                // Identity is the row label, which is unique across infoList.
                return oldItem.key == newItem.key
            }

            // Items are shared instances, so the selected flag marks an item changed since its last bind.
            override fun areContentsTheSame(oldItem: InfoItem, newItem: InfoItem): Boolean {
                // Old and new items are the same objects, so the value comparison always holds and
                // selected decides the result. Rows marked by the observer are redrawn, and the
                // rest are skipped.
                return oldItem.value == newItem.value && !newItem.selected
            }
        }
        private val differ = AsyncListDiffer<InfoItem>(this, differCallback)

        override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
            // A null value shows the not-set placeholder. The click action is looked up by the
            // item's position in the current list, which equals its infoList index because
            // refreshList keeps that order.
            differ.currentList[position].let { item ->

                val propertyName = item.key
                val propertyValue = item.value ?: "未设置"
                holder.bind(propertyName, propertyValue, getClickAction(differ.currentList.indexOf(item)))

                // Cleared after binding, so later diffs treat this row as unchanged until the
                // observer marks it again.
                item.selected = false
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            // Enabled items get view type 1 and a NormalInfoVH, disabled items type 2 and a
            // PropertyInfoVH. Every infoList entry is a NormalItem with enabled left true, so all
            // of these rows use NormalInfoVH.
            return if (viewType != 2) {
                NormalInfoVH.create(parent)
            } else {
                PropertyInfoVH.create(parent)
            }
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (differ.currentList[position].enabled) 1 else 2
        }

        fun submitList(list: List<InfoItem>) {
            differ.submitList(list)
        }
    }

    abstract class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit)
    }

    class NormalInfoVH(itemView: View) : InfoViewHolder(itemView) {
        private val name = itemView.findViewById<TextView>(R.id.userInfoItemPropertyName)
        private val value = itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
        private var clickAction: (() -> Unit)? = null

        /**
         * The listener is installed once per holder and calls whatever action the latest bind
         * stored, so a recycled holder acts for its current row.
         */
        init {
            ViewJobBinder.bind(itemView)
            itemView.setOnClickListener { clickAction?.invoke() }
        }

        companion object {
            fun create(parent: ViewGroup): NormalInfoVH {
                return NormalInfoVH(LayoutInflater.from(parent.context).inflate(R.layout.user_info_item, parent, false))
            }
        }

        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            name.text = propertyName
            // The placeholder text gets a fixed color, and set values use the color resource.
            if (propertyValue == "未设置") {
                value.setTextColor(Color.parseColor("#9497B1"))
            } else {
                value.setTextColor(itemView.resources.getColor(R.color.userInfoSettingsBase))
            }
            value.text = propertyValue
            this.clickAction = clickAction
        }
    }

    /**
     * Read-only row that hides the next arrow and sets no click listener, so taps do nothing; its
     * views are looked up again on each bind.
     */
    class PropertyInfoVH(itemView: View) : InfoViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): PropertyInfoVH {
                return PropertyInfoVH(LayoutInflater.from(parent.context).inflate(R.layout.user_info_item, parent, false))
            }
        }

        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            itemView.findViewById<ImageView>(R.id.userInfoItemNext).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyName).text = propertyName
            if (propertyValue == "未设置") {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue).setTextColor(Color.parseColor("#9497B1"))
            } else {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue).setTextColor(itemView.resources.getColor(R.color.userInfoSettingsBase))
            }
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue).text = propertyValue
        }
    }

    /**
     * selectLength and lines are used only for TEXT navigation, list is filled from the settings
     * cache for the picker sheet, and default records the index last picked there.
     */
    data class InfoKV(
        val key: String,
        val type: Type,
        val data: InfoItem,
        val selectLength: Int = 0,
        val lines: Int = 1,
        var list: List<String> = emptyList(),
        var default: Int = 0
    )

    /**
     * key holds the display label, not the JSON key. A null value shows the placeholder, and
     * selected starts true, so the first submission binds every row.
     */
    abstract class InfoItem(
        val key: String,
        val enabled: Boolean,
        var value: String? = null,
        var selected: Boolean = true
    ) {
        class NormalItem(name: String, enabled: Boolean = true, value: String? = null) : InfoItem(name, enabled, value)
    }

    /**
     * GENDER rows have no editing action in getClickAction.
     */
    enum class Type {
        TEXT,
        PICKER,
        GENDER,
        BIRTH
    }
}
