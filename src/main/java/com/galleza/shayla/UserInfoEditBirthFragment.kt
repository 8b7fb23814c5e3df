package com.galleza.shayla

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.api.UserApi
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.dialog.EditBirthDialog
import com.galleza.shayla.viewmodel.UserInfoViewModel

/**
 * The profile editor's birthday page: the birthday dialog; the day picked is saved under the
 * field that the "key" argument names, and the page closes with the dialog.
 */
class UserInfoEditBirthFragment : BaseFragment() {

    private val viewModel: UserInfoViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val key = arguments?.getString("key") ?: "birth"
        // the page closes with the dialog, before the answer comes
        val glue = viewModel.glue
        EditBirthDialog(requireContext()) { day ->
            RetrofitManager.request(UserApi::class.java, { it.updateProfile(mapOf(key to day)) },
                { glue.refresh() }, validator = { it.errorCode == 0 })
        }.apply {
            setOnDismissListener { findNavController().navigateUp() }
        }.show()
    }
}
