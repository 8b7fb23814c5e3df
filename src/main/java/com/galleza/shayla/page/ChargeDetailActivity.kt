/*
 * Shows a paged detail list whose title depends on the detail type from the launch intent.
 * onCreate reads key_detail_type, defaulting to 0, and then setupViews sets the title and back
 * action. It then obtains the view model and hands it to the page-load view, which is set up with
 * a vertical linear layout. start launches the screen with the given type.
 */
package com.galleza.shayla.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ResourceUtil
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.page.viewmodel.IntegralDetailViewModel
import com.quavatro.ingkee.common.widget.pageload.BasePageLoadViewModel
import com.quavatro.ingkee.common.widget.pageload.SinglePageLoadView
import com.quavatro.ingkee.common.widget.view.CommonTitleBar

class ChargeDetailActivity : BaseActivity() {

    private var mDetailType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_detail)
        intent?.run {
            mDetailType = getIntExtra("key_detail_type", 0)
        }
        setupViews()
    }

    @Suppress("UNCHECKED_CAST")
    fun setupViews() {
        // Type 0 uses the localized integral_detail string; every other type uses a fixed literal
        // title.
        val title = when (mDetailType) {
            0 -> ResourceUtil.getResources().getString(R.string.integral_detail)
            else -> "钻石明细"
        }

        findViewById<CommonTitleBar>(R.id.charge_detail_title)?.title = title
        findViewById<CommonTitleBar>(R.id.charge_detail_title)?.setLeftClick {
            finish()
        }

        val vm = createViewModel()
        val pageLoadView = findViewById<SinglePageLoadView>(R.id.page_load_view)
        // pageLoadView may be null: setPageLoadView still receives it, while the safe-call steps
        // after it are skipped.
        vm.setPageLoadView(pageLoadView)
        pageLoadView?.initialize(LinearLayoutManager(this), vm)
        pageLoadView?.finishRefresh()
    }

    fun createViewModel(): BasePageLoadViewModel {
        // Both branches return the same IntegralDetailViewModel, scoped to this activity so it
        // outlives configuration changes.
        return when (mDetailType) {
            0 -> {
                ViewModelProvider(this).get(IntegralDetailViewModel::class.java)
            }
            else -> {
                ViewModelProvider(this).get(IntegralDetailViewModel::class.java)
            }
        }
    }

    companion object ChargeDetailLauncher {
        fun start(context: Context, detailType: Int) {
            context.startActivity(
                Intent(
                    context,
                    ChargeDetailActivity::class.java
                ).putExtra("key_detail_type", detailType)
            )
        }

    }
}
