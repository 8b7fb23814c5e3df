/*
 * Runs a form where a family's portrait, name and description are entered to create a new family
 * or edit an existing one. A FamilyCreate value in a LiveData holds the form state: the text
 * watchers and the photo picker replace it with edited copies, and one observer redraws the views
 * and enables the submit button from it. Submitting uploads a local portrait first if needed, then
 * calls the update or add API depending on whether fid is positive. After a successful create, the
 * group-chat info is fetched and the join is checked before FamilyGroupChatActivity opens and this
 * screen finishes.
 */
package com.galleza.shayla.family.create

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.FamilyGroupChatActivity
import com.galleza.shayla.formatMessage
import com.galleza.shayla.R
import com.galleza.shayla.action.updateFamilyConversation
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.family.http.ApiChatGroupAddParams
import com.galleza.shayla.family.http.ApiChatGroupEditParams
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.reqWithScope
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.tallavel.FileSwapper
import app.api.ChatGroupApi as GroupChatApi
import app.family.chatgroup.ChatGroupApi
import app.media.bindToLifecycle
import app.media.bindToView
import app.media.prepareClick as throttle
import app.device.LoadingDialogUtils
import app.log.Logger
import app.base.kit.photo.select.PhotoSelector
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.device.KeyboardUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyCreateOrEditActivity : BaseActivity() {
    /**
     * Returning true lets content draw under the status bar, which is why onCreate sizes the
     * titleGuideline spacer to the status bar height.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Holds one snapshot of the form; fid 0 means no family exists yet, so submitting creates one,
     * while a positive fid submits an edit.
     */
    data class FamilyCreate(
        var fid: Int = 0,
        var portrait: String,
        var name: String,
        var description: String
    ) : Parcelable, ProguardKeep {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match createFromParcel: one int, then portrait, name and
         * description as strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(fid)
            parcel.writeString(portrait)
            parcel.writeString(name)
            parcel.writeString(description)
        }

        /**
         * Whitespace-only fields count as empty, so "  " in any field keeps the submit button
         * disabled and blocks creation.
         */
        fun isCompleted() = portrait.isNotBlank() && name.isNotBlank() && description.isNotBlank()

        companion object {
            // This shared instance is never mutated here, because every caller passes it through
            // copyOf before assigning a field.
            private val EMPTY = FamilyCreate(0, "", "", "")

            // Field-by-field copies let callers change one field and post a new object, so the
            // LiveData gets a fresh value rather than a mutated one.
            fun copyOf(old: FamilyCreate): FamilyCreate {
                return FamilyCreate(old.fid, old.portrait, old.name, old.description)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<FamilyCreate> = object : Parcelable.Creator<FamilyCreate> {
                override fun createFromParcel(source: Parcel): FamilyCreate {
                    // The !! only holds because writeToParcel always writes the three non-null
                    // strings; a parcel with nulls in those slots would throw here.
                    return FamilyCreate(source.readInt(), source.readString()!!, source.readString()!!,
                        source.readString()!!)
                }

                override fun newArray(size: Int): Array<FamilyCreate?> {
                    return arrayOfNulls(size)
                }
            }

            fun empty() = EMPTY
        }
    }

    /**
     * Hides the soft keyboard when the name field loses focus.
     */
    object NameFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                KeyboardUtil.hide(v)
            }
        }
    }

    /**
     * Same behaviour as NameFocusListener, kept separate for the description field.
     */
    object DescriptionFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                KeyboardUtil.hide(v)
            }
        }
    }

    /**
     * The single source of form state: the watchers, the picker and onCreate write it, and the
     * observer in onUiReady renders it.
     */
    private val dataHolder by lazy { MutableLiveData<FamilyCreate>() }
    fun getData() = dataHolder

    /**
     * Builds the launch intent; passing create opens the screen prefilled for editing, while
     * omitting it opens an empty create form.
     */
    class Starter(
        private val context: Context,
        private val create: FamilyCreate? = null,
        private val editMode: EditMode
    ) {
        fun start() {
            val intent = Intent(context, FamilyCreateOrEditActivity::class.java).apply {
                create?.let { putExtra("family", it) }
                putExtra("editMode", editMode)
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context, such as an application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Chains two requests: fetch the family's group info, then check the join on its liveId,
     * falling back to 0 if info is missing. Each failure branch of either request shows a toast,
     * and every branch shown here ends by invoking callback, so the caller can always dismiss its
     * loading dialog.
     */
    private fun gotoGroupChat(create: FamilyCreate, callback: () -> Unit) {
        reqWithScope(ChatGroupApi::class.java, request = {
            getFamilyGroupInfo(create.fid)
        }, success = { result ->
            val chatInfo = result.data?.info
            chatInfo?.sendInterval = result.data?.sendInterval ?: 0
            reqWithScope(GroupChatApi::class.java, request = {
                checkJoinRequest(chatInfo?.liveId ?: 0)
            }, success = {
                chatInfo?.first = true
                FamilyGroupChatActivity.Launcher(this@FamilyCreateOrEditActivity, chatInfo, create.fid).start()
                updateFamilyConversation()
                callback.invoke()
            }, fail = { ret ->
                val msg = ret.message
                ToastUtil.show(if (msg.isNullOrBlank()) "进入家族群聊失败" else msg)
                callback.invoke()
            }, error = {
                ToastUtil.show("进入家族群聊失败")
                callback.invoke()
            })
        }, fail = {
            val msg = it.message
            ToastUtil.show(if (msg.isNullOrBlank()) "进入家族群聊失败" else msg)
            callback.invoke()
        }, error = {
            ToastUtil.show("进入家族群聊失败")
            callback.invoke()
        })
    }

    /**
     * Wires the views once the layout is attached and registers the observer. onCreate posts this
     * call, so editMode and any prefilled value are set before it runs.
     */
    private fun onUiReady() {
        findViewById<LinearLayout>(R.id.container).apply {
            // Each clickable view uses both throttle() and ClickGuard.isFastClick, and its
            // coroutine is bound to the view.
            throttle()
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    KeyboardUtil.hide(v)
                }.bindToView(v)
            }
        }

        // Tapping the portrait opens the photo selector; only the first returned photo is used,
        // and a null or blank path leaves the form unchanged.
        findViewById<SafetySimpleDraweeView>(R.id.portrait).apply {
            throttle()
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    PhotoSelector.select(this@FamilyCreateOrEditActivity,
                                         true,
                                         1F,
                                         4,
                                         object : PhotoSelector.PhotoSelectCallback {
                                             override fun onPhotosSelected(photoInfoList: MutableList<PhotoInfo>) {
                                                 if (photoInfoList.isNotEmpty()) {
                                                     val photo = photoInfoList[0].path
                                                     if (!photo.isNullOrBlank()) {
                                                         val curValue = getData().value ?: FamilyCreate.empty()
                                                         val newValue = FamilyCreate.copyOf(curValue)
                                                         newValue.portrait = photo
                                                         getData().value = newValue
                                                     }
                                                 }
                                             }
                                         })
                }.bindToView(v)
            }
        }

        // Enforces a 16-character limit on the name. If the text reaches 17 characters, delete(16,
        // 17) edits s, which calls this watcher again; that second call sees length 16 and stores
        // the trimmed name.
        findViewById<AppCompatEditText>(R.id.name).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return
                    val len = s.length
                    if (len > 16) {
                        s.delete(16, len)
                        ToastUtil.show("最多输入16个字")
                    } else {
                        val newName = s.toString()
                        val curData = getData().value ?: FamilyCreate.empty()
                        // The observer calls setText with the stored name, which calls this
                        // watcher again. This equality check stops that call from posting a new
                        // value and looping.
                        if (curData.name != newName) {
                            val newData = FamilyCreate.copyOf(curData)
                            newData.name = newName
                            getData().value = newData
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                }
            })
            onFocusChangeListener = NameFocusListener
        }

        // Same scheme as the name field with a 200-character limit: deleting the excess calls the
        // watcher again, and that call stores the trimmed text.
        findViewById<AppCompatEditText>(R.id.description).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return
                    val len = s.length
                    if (len > 200) {
                        s.delete(200, len)
                        ToastUtil.show("最多输入200个字")
                    } else {
                        val newDesc = s.toString()
                        val curData = getData().value ?: FamilyCreate.empty()
                        // Skips values already stored, which ends the loop between the observer's
                        // setText and this watcher.
                        if (curData.description != newDesc) {
                            val newData = FamilyCreate.copyOf(curData)
                            newData.description = newDesc
                            getData().value = newData
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                }
            })
            onFocusChangeListener = DescriptionFocusListener
        }

        // Starts disabled at half opacity; the observer enables it only once all three fields are
        // non-blank.
        findViewById<TextView>(R.id.create).apply {
            isEnabled = false
            alpha = if (isEnabled) 1F else 0.5F
            throttle()
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    preCheckAndUploadPortrait()
                }.bindToView(v)
            }
        }

        // Renders every new form value. LiveData also delivers the current value to an observer
        // when it becomes active, so a value set in onCreate is shown here.
        getData().observe(this,
                          Observer { value ->
                              value?.let {
                                  findViewById<SafetySimpleDraweeView>(R.id.portrait).apply {
                                      if (it.portrait.startsWith("http")) {
                                          setImageURI(it.portrait)
                                      } else {
                                          setImageURI("file://${it.portrait}")
                                      }
                                  }
                                  findViewById<AppCompatEditText>(R.id.name).apply {
                                      // setText calls the text watcher again, which finds the
                                      // value unchanged; setSelection then moves the cursor to the
                                      // end.
                                      setText(it.name)
                                      setSelection(it.name.length)
                                  }
                                  findViewById<AppCompatEditText>(R.id.description).apply {
                                      setText(it.description)
                                      setSelection(it.description.length)
                                  }
                                  findViewById<TextView>(R.id.create).apply {
                                      isEnabled = it.isCompleted()
                                      alpha = if (isEnabled) 1F else 0.5F
                                  }
                              }
                          })

        // In NOTICE mode only the description stays editable; the portrait and name views are
        // disabled.
        if (editMode == EditMode.NOTICE) {
            findViewById<SafetySimpleDraweeView>(R.id.portrait).isEnabled = false
            findViewById<AppCompatEditText>(R.id.name).isEnabled = false
        }
    }

    /**
     * Submits the form and dismisses the loading dialog on every branch shown. With a positive fid
     * it sends an edit, refreshes that family's repository and closes the screen; otherwise it
     * creates a family.
     */
    private fun postCreateOrEdit(create: FamilyCreate, loading: Dialog) {
        Logger.d("postCreateOrEdit:$create".formatMessage())
        if (create.fid > 0) {
            reqWithScope(ChatGroupApi::class.java, request = {
                updateChatGroup(ApiChatGroupEditParams(create.fid, create.name, create.portrait,
                                                       create.description))
            }, success = {
                FamilyModelRepositoryGlue.getInstance(create.fid).refresh()
                ToastUtil.show("修改家族资料成功")
                LoadingDialogUtils.dismiss(loading)
                finish()
            }, fail = {
                val msg = it.message
                ToastUtil.show(if (msg.isNullOrBlank()) "修改家族资料失败" else msg)
                LoadingDialogUtils.dismiss(loading)
            }, error = { LoadingDialogUtils.dismiss(loading) })
        } else {
            // Checks completeness again here because the create API needs all three fields; an
            // edit skips this check.
            if (!create.isCompleted()) {
                ToastUtil.show("需填写所有资料才可创建家族")
                LoadingDialogUtils.dismiss(loading)
                return
            }
            reqWithScope(ChatGroupApi::class.java, request = {
                addChatGroup(ApiChatGroupAddParams(create.name, create.portrait, create.description))
            }, success = {
                it.data?.let { c ->
                    c.liveid.let { live ->
                        FamilyModelRepositoryGlue.getInstance(live).refresh()
                        // The returned liveid becomes the family id. gotoGroupChat uses it, and
                        // the user's stored family id is updated with it.
                        create.fid = live
                        UserModelRepositoryGlue.getInstance().updateFamilyId(live)
                        // The dialog is dismissed and the screen finished only after the chat
                        // launch attempt completes, whether it succeeds or fails.
                        gotoGroupChat(create) {
                            LoadingDialogUtils.dismiss(loading)
                            finish()
                        }
                    }
                } ?: kotlin.run {
                    // A success response without data is reported with the response message or a
                    // generic creation-failure toast.
                    val msg = it.message
                    ToastUtil.show(if (msg.isNullOrBlank()) "创建家族失败" else msg)
                    LoadingDialogUtils.dismiss(loading)
                }
            }, fail = {
                val msg = it.message
                ToastUtil.show(if (msg.isNullOrBlank()) "创建家族失败" else msg)
                LoadingDialogUtils.dismiss(loading)
            }, error = { LoadingDialogUtils.dismiss(loading) })
        }
    }

    /**
     * Entry point of the submit button. It returns without feedback if there is no form value or a
     * field is blank, then shows a non-cancelable loading dialog that the later steps must
     * dismiss.
     */
    private fun preCheckAndUploadPortrait() {
        val create = getData().value ?: return
        if (!create.isCompleted()) return
        val loading = IkLoadingDialog.Builder(this).apply {
            setCancelable(false)
        }.build()
        loading.show()

        val photo = create.portrait
        // A portrait that is already a remote URL is submitted as is; only local files are
        // uploaded.
        if (photo.startsWith("http")) {
            postCreateOrEdit(create, loading)
        } else {
            // A local picture is prepared off the main thread and uploaded before submitting
            GlobalScope.launch(Dispatchers.IO) {
                // Any exception from preparing the temp file becomes null, which is reported on
                // the main thread as an upload failure.
                val temp = try {
                    FileSwapper.swapWithTemp(photo)
                } catch (ex: Exception) {
                    null
                }

                // Switches back to the main thread for the upload callback and the toasts, which
                // touch the UI and the dialog.
                GlobalScope.launch(Dispatchers.Main) {
                    if (temp != null) {
                        UploadType.IMAGE.uploadAsync(temp, {
                            if (!it.success) {
                                LoadingDialogUtils.dismiss(loading)
                                ToastUtil.show(it.message ?: "家族头像上传超时，请重新上传")
                            } else {
                                // The uploaded URL replaces the local path in the object being
                                // submitted, so the API receives a remote address.
                                create.portrait = it.url
                                postCreateOrEdit(create, loading)
                            }
                        })
                    } else {
                        LoadingDialogUtils.dismiss(loading)
                        ToastUtil.show("家族头像上传失败，请重新上传")
                    }
                }
            }.bindToLifecycle(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the layout by its raw resource id.
        setContentView(2131492907)
        // Fills the title area's top spacer with the status bar height, because the status bar is
        // transparent over the content.
        findViewById<Space>(R.id.titleGuideline)
                .layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())

        findViewById<FrameLayout>(R.id.back).apply {
            throttle()
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    onBackPressed()
                }.bindToView(v)
            }
        }

        // The editMode extra must be present; Starter always adds it, and the cast fails if it is
        // missing.
        editMode = (intent.getSerializableExtra("editMode")) as EditMode
        // A family extra means edit mode: the title, hint and button text change, and the form is
        // seeded with the passed values.
        intent?.getParcelableExtra<FamilyCreate>("family")?.let {
            findViewById<TextView>(R.id.title).text = if (editMode == EditMode.ALL) "编辑家族资料" else "编辑家族公告"
            findViewById<TextView>(R.id.hints).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.create).text = "保存更改"
            getData().value = it
        }

        // Posting defers onUiReady until the decor view handles its queue, after the content is
        // attached.
        window.decorView.post(::onUiReady)
    }

    /**
     * Set in onCreate before the posted onUiReady reads it.
     */
    private lateinit var editMode: EditMode

    /**
     * ALL allows every field to be edited; NOTICE limits editing to the description.
     */
    enum class EditMode {
        ALL, NOTICE
    }
}
