/*
 * Shows a bottom-sheet dialog where the user either picks a gender filter or looks up a user by a
 * numeric id. The view fields are looked up lazily from parentLayout, so each one is resolved on
 * its first use, and that first use must come after buildContentLayout has inflated the layout. A
 * tap on a gender checkbox updates both checkboxes, reports 0 or 1 through genderCall and closes
 * the dialog. Typed id text changes the search button's alpha, and the search button or the
 * keyboard's search action leads to searchUser. searchUser then either shows an error or opens the
 * profile screen, and the searching flag it shares with its observer blocks overlapping lookups.
 */
package com.galleza.shayla.discover

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.discover.UserSearcher
import app.media.bindTo
import app.media.makeClickable
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.logMessage
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.util.DisplayUtil
import app.device.KeyboardUtil
import app.log.Logger
import base.screen.ScreenUtil
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.TimelineTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverFilterDialog(
    act: FragmentActivity,
    private val gender: Int,
    private val genderCall: ((Int) -> Unit)?
) :
    BottomBaseDialog(act), TextWatcher, TextView.OnEditorActionListener
{

    // All six view lookups are lazy, so reading any of them before the layout is inflated would
    // fail the findViewById lookup.
    private val titleBar: TimelineTitleBar by lazy { parentLayout.findViewById<TimelineTitleBar>(R.id.title_bar) }
    private val checkFemale: CheckBox by lazy { parentLayout.findViewById<CheckBox>(R.id.check_female) }
    private val checkMale: CheckBox by lazy { parentLayout.findViewById<CheckBox>(R.id.check_male) }
    private val searchUid: EditText by lazy { parentLayout.findViewById<EditText>(R.id.search_uid) }
    private val searchButton: TextView by lazy { parentLayout.findViewById<TextView>(R.id.search_button) }
    private val searchError: TextView by lazy { parentLayout.findViewById<TextView>(R.id.search_error) }

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.slide_up)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.slide_down)
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // Setting the dim amount to zero and clearing FLAG_DIM_BEHIND leaves the activity
            // behind the dialog undimmed.
            window.setDimAmount(0.0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = window.attributes
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            val width = ScreenUtil.screenWidth(window.context)
            val height = ScreenUtil.screenHeight(window.context)
            // 宽度取较短边，高度取较长边
            lp.width = if (width < height) width else height
            // For example, a 1080x2340 screen yields a 1080 by 2340 window in either orientation.
            // This assignment replaces the MATCH_PARENT height set above.
            lp.height = if (width < height) height else width
            window.attributes = lp
        }
    }

    override fun buildContentLayout(parent: FrameLayout) {
        // The status bar spacer gets a width of 0, which means match constraints in
        // ConstraintLayout, and a height equal to the status bar, so the content sits below the
        // status bar.
        View.inflate(parent.context, R.layout.layout_discover_filter, parent)
            .findViewById<Space>(R.id.statusBarSpace)
            .layoutParams =
            ConstraintLayout.LayoutParams(0, DisplayUtil.statusBarHeight(requireContext()))

        titleBar.setLeftClick { dismissIfCancelable() }
        parent.makeClickable()
        // Tapping empty dialog space only hides the keyboard. ClickGuard drops rapid repeat taps
        // here and in every other click handler in this dialog.
        parent.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                KeyboardUtil.hideKeyboard(searchUid)
            }.bindTo(view)
        }

        // Marks the initial selection. A value other than 0 or 1 leaves both boxes as the layout
        // defines them.
        setGender(gender)
        checkFemale.makeClickable()
        checkFemale.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                setGender(0)
                genderCall?.invoke(0)
                // Choosing a gender applies the filter at once, so the dialog closes without any
                // confirm step.
                dismissIfCancelable()
            }.bindTo(view)
        }
        checkMale.makeClickable()
        checkMale.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                setGender(1)
                genderCall?.invoke(1)
                dismissIfCancelable()
            }.bindTo(view)
        }

        searchUid.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchUid.setOnEditorActionListener(this)
        searchUid.addTextChangedListener(this)

        // Starts dimmed because the field is empty. afterTextChanged updates the alpha, but the
        // button stays clickable whatever its alpha.
        searchButton.alpha = 0.5f
        searchButton.makeClickable()
        searchButton.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                val uid = searchUid.text.toString()
                // Blank or non-digit input makes the click do nothing.
                if (uid.isNotBlank() && TextUtils.isDigitsOnly(uid)) {
                    KeyboardUtil.hideKeyboard(searchUid)
                    searchUser(uid)
                }
            }.bindTo(view)
        }
    }

    // 0: 女, 1: 男
    private fun setGender(gender: Int) {
        when(gender) {
            0 -> {
                checkFemale.isChecked = true
                checkMale.isChecked = false
            }
            1 -> {
                checkFemale.isChecked = false
                checkMale.isChecked = true
            }
        }
    }

    // Tells the base dialog to ignore taps outside the window, so only the title bar's left button
    // or a gender choice closes the dialog.
    override fun isOutsideClickEnabled(): Boolean {
       return false
    }

    // Set when a lookup starts and cleared only when the observed result arrives, so repeat
    // searches in between are ignored.
    private var searching = false

    private fun searchUser(uid: String) {
        // Repeats the button's checks because the flag and input validity must hold for every
        // caller.
        if (searching || uid.isBlank() || !TextUtils.isDigitsOnly(uid)) {
            return
        }

        searching = true
        UserSearcher
            .searchUserByUid(uid)
            .observe(viewLifecycleOwner, Observer<SimpleUser?> { user ->
                searching = false
                Logger.debug("searchUserResult():$user".logMessage())
                if (user == null) {
                    showSearchError("搜索用户不存在")
                } else {
                    // On success the error text is cleared but its view stays visible, then the
                    // profile of the returned user id opens over the dialog.
                    showSearchError("")
                    UserInfoActivity.Builder(hostActivity, user.id).start()
                }
            })
    }

    private fun showSearchError(error: String) {
        searchError.text = error
        searchError.visibility = View.VISIBLE
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger.debug("SearchUserDialog.OnEditorAction():$actionId, $event")
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Routes the keyboard search key through the button, so it goes through the same click
            // guard and digit check. Returning true consumes every editor action, including
            // non-search ones.
            searchButton.performClick()
        }
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // ignore
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // ignore
    }

    override fun afterTextChanged(s: Editable?) {
        val uid = s?.toString() ?: ""
        // Only emptiness is checked, so whitespace-only text makes the button fully opaque even
        // though a click then does nothing.
        searchButton.alpha = if (uid.isEmpty()) 0.5f else 1.0f
    }
}
