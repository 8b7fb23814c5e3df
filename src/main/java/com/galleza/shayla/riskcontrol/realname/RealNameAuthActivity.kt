/*
 * Shows a form for a real name and an ID code, and keeps its next button enabled only while both
 * fields hold non-blank text. Callers open it through Starter, which passes riskId and userId as
 * intent extras. onCreate inflates the layout, then initViews looks up the views, offsets the
 * title guideline by the status bar height, attaches one shared text watcher to both fields and
 * sets the click handlers. Each click handler drops fast repeated taps through ClickGuard and
 * hands its main-thread job to ViewJobBinder for the clicked view, which was prepared before its
 * listener was set.
 */
package com.galleza.shayla.riskcontrol.realname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import com.galleza.shayla.util.DisplayUtil
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RealNameAuthActivity : BaseActivity() {

    private lateinit var titleGuideline: Guideline
    private lateinit var etRealName: EditText
    private lateinit var etIdCode: EditText
    private lateinit var btnAuthNext: Button

    /**
     * Builds the launch intent for this screen from any Context, and the extras are stored under
     * the keys "riskId" and "userId".
     */
    class Starter(
        private val context: Context,
        private val riskId: String,
        private val userId: String
    ) {

        fun start() {
            val intent = Intent(context, RealNameAuthActivity::class.java).apply {
                putExtra("riskId", riskId)
                putExtra("userId", userId)
                // A context that is not an Activity has no task to start into, so NEW_TASK is
                // needed there, while CLEAR_TOP also drops any activities above an existing
                // instance of this screen in that task.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rc_activity_real_name)
        initViews()
    }

    private fun initViews() {
        titleGuideline = findViewById(R.id.titleGuideline)
        // Pushes the title area below the status bar, so for example a 72px status bar makes the
        // guideline begin 72px from the top.
        titleGuideline.setGuidelineBegin(DisplayUtil.getStatusBarHeight(this))

        etRealName = findViewById(R.id.etRealName)
        etIdCode = findViewById(R.id.etIdCode)
        btnAuthNext = findViewById(R.id.btnAuthNext)

        // afterTextChanged reads both fields instead of s, so an edit to either field re-checks
        // the pair, and whitespace-only input counts as blank and leaves the button disabled.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                btnAuthNext.isEnabled = etRealName.text.isNotBlank() && etIdCode.text.isNotBlank()
            }
        }

        etRealName.addTextChangedListener(textWatcher)
        etIdCode.addTextChangedListener(textWatcher)

        ViewJobBinder.prepareView(btnAuthNext)
        btnAuthNext.setOnClickListener job@{ view ->
            if (ClickGuard.isFastClick(view)) {
                return@job
            }
            val slot = GlobalScope.launch(Dispatchers.Main) {

            }
            ViewJobBinder.bindJob(slot, view)
        }

        // finish runs inside a main-dispatcher job, so the back button goes through the same
        // guarded, view-bound path as the next button.
        val barBack: ImageView = findViewById<ImageView>(R.id.barBack)
        ViewJobBinder.prepareView(barBack)
        barBack.setOnClickListener job@{ view ->
            if (ClickGuard.isFastClick(view)) {
                return@job
            }
            val slot = GlobalScope.launch(Dispatchers.Main) {
                finish()
            }
            ViewJobBinder.bindJob(slot, view)
        }
    }
}
