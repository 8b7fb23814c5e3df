/*
 * Shows a full-screen prompt whose text comes from the "tips" extra and leads the user toward
 * verification. The confirm button builds the verify screen and closes this one, and tapping the
 * root layout also closes it. Back presses are ignored, and enter and exit animations are turned
 * off. Launcher opens it with the text already put in the intent.
 */
package com.galleza.shayla

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.util.onClick

/**
 *  男性引导验证的弹窗
 */
class MaleLimitDialogActivity : BaseActivity() {

    /**
     * The text is read from the intent on each access and is null when the extra is missing.
     */
    private val tips get() = intent.getStringExtra("tips")

    fun goToVerify() {
        UserVerifyActivity.Builder(this)
            .build()
        // This prompt finishes right after the verify builder runs.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_dialog)

        // 透传文案
        findViewById<TextView>(R.id.txt_content).text = tips

        // 前往认证的按钮
        findViewById<TextView>(R.id.btn_confirm).apply {
            onClick {
                goToVerify()
            }
        }

        // 点击根布局关闭弹窗
        findViewById<ConstraintLayout>(R.id.root_view).apply {
            onClick {
                finish()
            }
        }
    }

    override fun isStatusBarColorTransparent() = true

    override fun onBackPressed() {
        // 不允许关闭
    }

    class Launcher(
        private val context: Context,
        private val tips:String
    ) {
        fun start() {
            val intent = Intent(context, MaleLimitDialogActivity::class.java).also {
                it.putExtra("tips", tips)
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initWindowEnterAnim() {
        // 关闭进场动画
        overridePendingTransition(0, 0)
    }

    override fun initWindowExitAnim() {
        // 关闭退场动画
        overridePendingTransition(0, 0)
    }

}
