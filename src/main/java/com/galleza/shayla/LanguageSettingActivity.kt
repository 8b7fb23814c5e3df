/*
 * Shows the languages supplied by LanguageManager as a vertical list, and start launches the
 * screen. The list is built once in initUI. initViews and initObserver are empty, so the view
 * model created here feeds nothing to the screen. The title bar's left button closes the screen.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import com.galleza.shayla.adapter.LanguageSettingAdapter
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.viewmodel.LanguageSettingModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.language.LanguageManager

import lib.app.common.ui.activity.config.ActivityStyle

import kotlinx.android.synthetic.main.activity_language_setting.*

@ActivityStyle(translucentStatus = true)
class LanguageSettingActivity : BaseMVVMActivity<LanguageSettingModel>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LanguageSettingActivity::class.java))
        }
    }

    // Both stay null until initRecyclerView assigns them during initUI.
    var layoutManager : SafeLinearLayoutManager? = null
    var adapter: LanguageSettingAdapter? = null


    override fun getLayoutResId(): Int = 2131492939

    override fun initUI() {

        initRecyclerView()
        ly_language_title.setLeftClick {
            finish()
        }
    }


    override fun initViews() {
    }


    override fun initObserver() {
    }

    fun initRecyclerView() {
        layoutManager = SafeLinearLayoutManager(this)
        layoutManager?.orientation = SafeLinearLayoutManager.VERTICAL
        adapter = LanguageSettingAdapter(this)
        // The language list is read once here; nothing in this class reloads it afterwards.
        adapter?.setData(LanguageManager.instance.getLanguageList())
        // Safe calls skip the wiring if the list view is null, leaving the screen empty rather
        // than throwing.
        rv_language_list?.layoutManager =layoutManager
        rv_language_list?.adapter = adapter
    }

    override fun createViewModel(): LanguageSettingModel = ViewModelProvider(this).get(LanguageSettingModel::class.java)
}
