/*
 * Shows the charge screen by sizing a status-bar spacer and then placing a UserChargeFragment in
 * the content container. The caller's "from" value travels as an intent extra, set by
 * Builder.launch, is read back through the from property, and is handed on as a fragment argument
 * under the same key.
 */
package com.galleza.shayla.user.charge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.util.getStatusBarHeight

private const val ARG_FROM = "arg_from"

class UserChargeActivity : BaseActivity() {

    /**
     * Falls back to an empty string when there is no intent or the extra is absent, so the
     * fragment argument is never null.
     */
    val from: String
        get() {
            intent?.getStringExtra(ARG_FROM)?.let { return it }
            return ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recharge_act)
        // The spacer's height is set to the status bar height, with zero width, so the content
        // starts below the status bar.
        findViewById<Space>(R.id.statusBarSpace).run {
            layoutParams = LinearLayout.LayoutParams(
                0,
                getStatusBarHeight(this@UserChargeActivity)
            )
        }
        // Adding the fragment is deferred to a message on the decor view's queue, so it runs only
        // after onCreate has returned; because it uses replace, any fragment already in the
        // content container is swapped out.
        window.decorView.post(::alreadyLoadContentView)
    }

    private fun alreadyLoadContentView() {
        val f = UserChargeFragment()
        f.arguments = Bundle().apply {
            putString(ARG_FROM, this@UserChargeActivity.from)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, f, UserChargeFragment::class.java.simpleName)
            .commit()
    }

    class Builder(private val context: Context) {

        fun launch(from: String = "") {
            Intent(context, UserChargeActivity::class.java)
                .apply {
                    putExtra(
                        ARG_FROM,
                        from
                    )
                    context.startActivity(this)
                }
        }

    }
}
