/*
 * Shows the charge screen as tabbed pages whose set depends on the current user's gender. onCreate
 * styles the status bar, reads the launch source and loads the user model; each time a user
 * arrives, setupTabs builds the fragments, links tab clicks and page changes to the view pager,
 * applies any requested start page, and shows the tab strip only for gender 0. Each page selection
 * sends a WalletPageShow event with the launch source and tab name. start packs the source and
 * page into the launching intent.
 */
package com.galleza.shayla.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.login.UserManager
import app.recharge.list.TabPagerAdapter
import app.repository.loader.UserModelLoader
import com.galleza.shayla.R
import com.galleza.shayla.WalletPageShow
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.page.fragment.IntegralFragment
import com.galleza.shayla.page.fragment.MainChargeFragment
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.common.widget.ViewPagerTabs
import com.quavatro.ingkee.language.view.InkeRtlViewPager
import com.gyf.immersionbar.ImmersionBar

class ChargeActivity : BaseActivity() {
    private var from = ""
    /**
     * Kept so that a later setupTabs call can detach the listener it added before; otherwise each
     * user update would stack another WalletPageShow sender.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private fun setupTabs(gender: Int) {
        val mainChargeFragment = MainChargeFragment().apply {
            arguments = Bundle().also {
                it.putString("from", from)
            }
        }

        val integralFragment = IntegralFragment()

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        val list = arrayListOf<Fragment>()
        var adapter: TabPagerAdapter? = null
        // Gender 0 gets the wallet and integral pages; any other value gets only the wallet page,
        // so the list holds two entries or one.
        if (gender == 0) {
            list.add(mainChargeFragment)
            list.add(integralFragment)
            adapter = TabPagerAdapter(
                list,
                supportFragmentManager
            )
        } else {
            list.add(mainChargeFragment)
            adapter = TabPagerAdapter(
                list,
                supportFragmentManager
            )
        }

        findViewById<InkeRtlViewPager>(R.id.viewPager)
            .also {
                it.adapter = adapter
            }.let {
                val tabs = findViewById<ViewPagerTabs>(R.id.viewPagerTabs)
                tabs.setSidePadding(20)
                tabs.setViewPager(it)
                tabs.setOnTabClickListener { position: Int, _: Int, _: Int ->
                    findViewById<InkeRtlViewPager>(R.id.viewPager).currentItem =
                        position
                }
                // Must run before the new listener is added below, because setupTabs runs again
                // whenever the observer receives another user.
                pageChangeListener?.let { old -> it.removeOnPageChangeListener(old) }
                it
            }.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Positions follow the list order above, so with a gender other than 0 only
                    // "wallet" can occur.
                    val tab = when (position) {
                        0 -> "wallet"
                        1 -> "integral"
                        else -> ""
                    }
                    WalletPageShow(this@ChargeActivity.from, tab).send()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            }.also { pageChangeListener = it })
        // A key_switch_page of 0 or 1 selects that page and syncs the tab strip, so 1 opens the
        // integral page for gender 0; values outside 0..1 are ignored.
        intent?.run {
            if (extras?.containsKey("key_switch_page") == true) {
                val page: Int = intent!!.extras!!.getInt("key_switch_page", 0)
                if (page in 0..1) {
                    findViewById<InkeRtlViewPager>(R.id.viewPager).currentItem = page
                    findViewById<ViewPagerTabs>(R.id.viewPagerTabs).onPageSelected(page)
                }
            }
        }

        if (gender == 0) {
            findViewById<ViewPagerTabs>(R.id.viewPagerTabs).visibility = View.VISIBLE
        } else {
            findViewById<ViewPagerTabs>(R.id.viewPagerTabs).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
        setContentView(R.layout.activity_charge)

        // A missing extra leaves from empty; it is read before the user loads, so setupTabs can
        // pass it to the fragment and to page events.
        from = intent?.getStringExtra("from") ?: ""

        val liveData = UserModelRepositoryGlue.userModelOf(UserManager.ins().uid)
        object : Observer<UserModelWrapper> {
            override fun onChanged(model: UserModelWrapper?) {
                // Updates without a user are ignored, so no tabs are built until a user arrives.
                model?.user?.let {
                    setupTabs(it.gender)
                }
            }
        }.also { observer ->
            UserModelLoader.load(liveData, this, observer)
        }
    }

    companion object ChargeLauncher {
        @JvmStatic
        fun start(context: Context, from: String, page: Int) {
            context.startActivity(Intent(context, ChargeActivity::class.java).also {
                it.putExtra("from", from)
                it.putExtra("key_switch_page", page)
            })
        }
    }
}
