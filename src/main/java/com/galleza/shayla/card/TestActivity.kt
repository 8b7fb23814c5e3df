/*
 * Hosts a test screen whose two buttons show and dismiss the view_card widget from activity_test.
 * initUI wires both buttons the same way: a click flagged by ClickGuard.isFastClick is dropped,
 * otherwise a main-dispatcher coroutine runs the card call and its job is handed to bindToView
 * with the clicked view. initViews and initObserver do nothing, and the view model comes from a
 * ViewModelProvider scoped to this activity.
 */
package com.galleza.shayla.card

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.media.bindToView
import app.media.prepareClick
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.card.viewmodel.TestViewModel
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.android.synthetic.main.activity_test.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TestActivity : BaseMVVMActivity<TestViewModel>(){
    override fun getLayoutResId(): Int = R.layout.activity_test

    override fun initViews() {

    }

    override fun initUI() {
        btn_test.prepareClick()
        btn_test.setOnClickListener not@{
            if (ClickGuard.isFastClick(it)) {
                return@not
            }
            GlobalScope.launch(Dispatchers.Main) {
                view_card.show()
                // Visibility is set after show() returns, so the card ends as VISIBLE; the close
                // path below calls only dismiss() and leaves visibility alone.
                view_card.visibility = View.VISIBLE
            }.bindToView(it)
        }

        btn_test_close.prepareClick()
        btn_test_close.setOnClickListener not@{
            if (ClickGuard.isFastClick(it)) {
                return@not
            }
            GlobalScope.launch(Dispatchers.Main) {
                view_card.dismiss()
            }.bindToView(it)
        }
    }

    override fun initObserver() {

    }

    override fun createViewModel(): TestViewModel =  ViewModelProvider(this).get(TestViewModel::class.java)
}
