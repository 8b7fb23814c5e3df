/*
 * Edits one text field of the current user's profile, named by the "key" argument. onViewCreated
 * reads the key, then fillText prefills the field from the shared view model's raw JSON, and
 * initWidget wires the title bar, clear button, length limit and counter. Saving sends a one-entry
 * map of key to new text through RetrofitManager. On success it leaves the screen and asks the
 * view model to refresh.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.api.UserApi
import app.login.UserManager
import app.log.Logger
import app.toast.ToastUtil
import app.device.KeyboardUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.utils.toEntity
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.onClick
import com.cynorex.network.RetrofitManager
import androidx.lifecycle.lifecycleScope
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.google.gson.internal.LinkedTreeMap
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.android.synthetic.main.fragment_user_info_edit_text.*

/**
 * 修改单一文本文字
 */
class UserInfoEditTextFragment : BaseFragment() {

    // The factory throws, so this fragment works only if the activity already holds a
    // UserInfoViewModel; activityViewModels calls the factory only when none exists yet.
    private val viewModel by activityViewModels<UserInfoViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    // Assigned in onViewCreated before fillText and saveInfo read it; an absent argument becomes
    // an empty key.
    private lateinit var key: String

    val title: String
        get() = arguments?.getString("title") ?: ""

    // The length filter and both counter updates use this value, so they all agree on the limit.
    private fun getMaxLength(): Int {
        return arguments?.getInt("maxLength") ?: 16
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_info_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it)
                    .statusBarDarkFont(true)
                    .init()
        }
        key = arguments?.getString("key") ?: ""
        fillText()
        initWidget()
    }

    //填充数据
    @SuppressLint("SetTextI18n")
    private fun fillText() {
        // Missing user info and unparsable JSON both end as a null map, which leaves the field
        // empty instead of throwing.
        val rawData = viewModel.userInfo.value?.rawString ?: ""
        val data = try {
            getGson().fromJson(rawData, LinkedTreeMap::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                Logger.error("$e")
            }
            null
        }
        val value = data?.get(key) as String?
        textEditText.setText(value)
        // Set by hand because CountTextWatcher is attached only later in initWidget; for example,
        // a prefilled "abcd" with a limit of 16 shows "4/16".
        textCount.text = "${textEditText.text?.length ?: 0}/${getMaxLength()}"
        textEditText.requestFocus()
    }

    private fun initWidget() {
        titleBar.setRightClick {
            KeyboardUtil.hide(textEditText, context)
            saveInfo()
        }
        titleBar.setLeftClick {
            KeyboardUtil.hide(textEditText, context)
            findNavController().navigateUp()
        }
        titleBar.setStatusHeight()
        titleBar.setTitle("修改$title")
        textDelete.onClick {
            textEditText.setText("")
        }
        textEditText.addTextChangedListener(CountTextWatcher())
        // Added after fillText, so the prefilled text was set before this filter existed; from
        // here on, typed and pasted text is capped at the limit.
        textEditText.filters = arrayOf(InputFilter.LengthFilter(getMaxLength()))
        textEditText.requestFocus()
        KeyboardUtil.show(textEditText, context)
    }

    private fun saveInfo() {
        val value = textEditText.text.toString()
        // Text that is empty or only whitespace is rejected with a toast, and no request is sent.
        if (value.isBlank()) {
            ToastUtil.show("${title}不能为空")
            return
        }
        val loadingDialog = IkLoadingDialog.Builder(requireContext()).build()
        loadingDialog.show()
        // The validator below counts a response as a success only when its errorCode is 0. On
        // success the screen navigates back before the returned data is processed.
        RetrofitManager.request(UserApi::class.java,
            { api ->
                api.updateProfile(mapOf(key to value))
            },
            { result ->
                findNavController().navigateUp()
                // The returned JSON is parsed into a UserModel and turned into an entity carrying
                // the current uid and the raw string; the view model refresh runs only when both
                // steps succeed.
                result.data?.let { data: String ->
                    val user = try {
                        getGson().fromJson(data, UserModel::class.java)
                    } catch (e: java.lang.Exception) {
                        if (InkeConfig.isDebugPkg) {
                            Logger.error("$e")
                        }
                        null
                    }
                    val userEntity: UserModelEntity? =
                        user?.toEntity()?.also { entity ->
                            entity.uid = UserManager.ins().uid
                            entity.rawString = data
                        }
                    userEntity?.let {
                        viewModel.glue.refresh()
                    }
                }
            },
            { err ->
                val errorMsg = err.errorMsg
                // Falls back to the generic error string when the server gives no usable message.
                ToastUtil.show(
                    if (errorMsg.isNullOrBlank()) {
                        resources.getString(R.string.common_error)
                    } else errorMsg
                )
            },
            {
                // Dismissing here and in onException clears the loading dialog on both the
                // completion path and the exception path.
                loadingDialog.dismiss()
            },
            lifecycleScope,
            validator = { it.errorCode == 0 },
            onException = { loadingDialog.dismiss() }
        )
    }

    /**
     * 输入框字数监听
     */
    inner class CountTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            //Nothing
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            //Nothing
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(editable: Editable?) {
            // Recounts after every edit; for example, 3 characters under a limit of 16 show
            // "3/16".
            val length = editable?.length ?: 0
            textCount.text = "$length/${getMaxLength()}"
        }

    }
}
