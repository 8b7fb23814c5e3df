package com.galleza.shayla.page.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.recharge.list.QaAdapter
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.base.BaseMVVMFragment
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.page.ChargeDetailActivity
import com.galleza.shayla.page.viewmodel.IntegralViewModel
import kotlinx.android.synthetic.main.integral_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shows the user's points balance, a button that opens ChargeDetailActivity with argument 0, and a
 * collapsible question-and-answer list whose arrow rotates with its state. initData fills the
 * count from the WalletUtils.loadWalletData callback. initView wires both clicks, sets the list's
 * starting state, and attaches the adapter and layout manager.
 */
class IntegralFragment : BaseMVVMFragment<IntegralViewModel>() {

    override fun getLayoutResId() = 2131493118

    /**
     * Tracks whether qa_list is shown, and only toggleQaList changes it.
     */
    private var expanded = false

    override fun initData() {
        WalletUtils.loadWalletData {
            // The null-safe call skips the update if the synthetic lookup finds no view when the
            // callback arrives.
            integral_count?.text = it.point.toString()
        }
    }

    override fun initView() {
        to_integral_detail?.also {
            ViewJobBinder.prepare(it)
            it.setOnClickListener { v: View ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                // Clicks that ClickGuard.isFastClick reports are dropped, and each launched job is
                // passed to ViewJobBinder.bind together with the clicked view.
                GlobalScope.launch(Dispatchers.Main) {
                    ChargeDetailActivity.start(requireContext(), 0)
                }.let { j ->
                    ViewJobBinder.bind(j, v)
                }
            }
        }

        // With expanded still false, this call shows the list, turns the arrow to 180 and sets
        // expanded to true, so the first tap collapses the list.
        toggleQaList()

        show_integral_qa?.also {
            ViewJobBinder.prepare(it)
            it.setOnClickListener { v: View ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    toggleQaList()
                }.let { j ->
                    ViewJobBinder.bind(j, v)
                }
            }
        }

        val qaAdapter = QaAdapter()
        qa_list?.adapter = qaAdapter
        val layoutManager = LinearLayoutManager(requireContext())
        qa_list?.layoutManager = layoutManager
    }

    private fun toggleQaList() {
        if (expanded) {
            qa_list?.visibility = View.GONE
            show_integral_qa?.rotation = 0f
        } else {
            qa_list?.visibility = View.VISIBLE
            show_integral_qa?.rotation = 180f
        }
        // The flip comes after the views are updated, so the next call reverses exactly what this
        // one applied.
        expanded = !expanded
    }

    override fun initObserver() {

    }

    override fun createViewModel(): IntegralViewModel = ViewModelProvider(this).get(IntegralViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
