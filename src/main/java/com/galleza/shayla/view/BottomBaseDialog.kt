/*
 * A bottom-anchored dialog fragment base in which subclasses fill a content FrameLayout and
 * override hooks for gravity, animations, cancelability and status bar styling. show() adds the
 * fragment after guarding against a finishing or destroyed host. onCreateDialog then builds a
 * Dialog whose cancel routes back into dismiss(), and onCreateView inflates the content and wires
 * dismissal on outside clicks. onStart plays the show animation, which reports onTick(0) and sets
 * isEntered. dismiss() plays the hide animation, reports onTick(1), then dismisses allowing state
 * loss. The lateinit parent must be assigned in onCreateView before either animation runs.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import app.crash.ShowableDialog
import app.media.bindView
import app.media.prepareJobBinding
import app.widget.TickListener
import com.galleza.shayla.R
import com.galleza.shayla.util.workOnUI
import com.gyf.immersionbar.ImmersionBar
import app.base.android.ui.click.guard.ClickGuard
import base.screen.ScreenUtil

/**
 * act may be null, in which case hostActivity falls back to the attached activity; listener gets 0
 * once showing settles and 1 just before final removal.
 */
abstract class BottomBaseDialog @JvmOverloads constructor(
    private val act: FragmentActivity?,
    val listener: TickListener? = null
) : DialogFragment() ,ShowableDialog{
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * which isParentInitialized lets callers check first.
     */
    lateinit var parent: FrameLayout
    /**
     * Once true, later onStart calls skip the show animation unless isAnimationForced returns
     * true.
     */
    var isEntered = false

    /**
     * Returning null skips the animation, so onTick(0) and markEntered run at once.
     */
    open fun createShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.dialog_in)
    }

    /**
     * Returning null makes hideAndDismiss report and dismiss synchronously.
     */
    open fun createHideAnimation(): Animation? {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.dialog_out)
    }

    open fun getGravity(): Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    /**
     * Drives setCancelable, setCanceledOnTouchOutside and dismissIfCancelable; the back key needs
     * both this and isBackCancelable to close the dialog.
     */
    open fun isDialogCancelable() = true

    open fun isFullScreenStatusBar(): Boolean {
        return false
    }

    /**
     * Besides the status bar font, returning false while shouldUseOverlayType is true switches the
     * window type to LAST_SUB_WINDOW.
     */
    open fun shouldUseDarkStatusBar(): Boolean {
        return true
    }

    /**
     * Runs at the end of onCreateView, after parent is assigned and the outside-click listener is
     * set.
     */
    open fun onParentReady(parent: FrameLayout) {
        buildContentLayout(parent)
    }

    open fun buildContentLayout(parent: FrameLayout) {}

    val parentLayout: FrameLayout
        get() = parent

    open fun isBackCancelable() = true

    open fun useDimBackground() = false

    open fun clearCachedViews() {}

    open fun shouldUseOverlayType(): Boolean {
        return true
    }

    open fun isAnimationForced() = false

    open fun isOutsideClickEnabled() = true

    /**
     * Invoked at the end of every dismiss() that passes the showing check, even when the host
     * activity is finishing and no hide animation runs.
     */
    var dismissLis: ()->Unit = {}

    /**
     * The callback stored here runs from dismiss(), not when the dialog appears.
     */
    override fun setOnShowCallback(callback: () -> Unit) {
        dismissLis = callback
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede onCreateDialog, which passes this theme to the Dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding cancel makes system cancellation, such as a touch outside, go through the
        // animated dismiss() instead of closing the window directly.
        val dialog = object : Dialog(hostActivity, theme) {
            override fun cancel() {
                this@BottomBaseDialog.dismiss()
            }
        }
        configureWindow(dialog)
        dialog.setCancelable(isDialogCancelable())
        dialog.setCanceledOnTouchOutside(isDialogCancelable())
        // The back key is consumed on both down and up so the default handling never runs; only
        // ACTION_DOWN may trigger dismissal. Other keys return false and keep their default
        // handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN && isBackCancelable()) {
                    dismissIfCancelable()
                }
                return@setOnKeyListener true
            }
            // the menu key is swallowed as well
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        val window: Window?
        if (shouldUseOverlayType()) {
            if (!shouldUseDarkStatusBar()) {
                window = dialog.window
                if (window != null) {
                    val lp = window.attributes
                    if (lp != null) {
                        lp.type = WindowManager.LayoutParams.LAST_SUB_WINDOW
                    }
                }
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_bottom_sheet_base, container, false)
        // Clicks land on parent only where no child view consumes them, so this listener acts as
        // the outside-click area.
        parent = root.findViewById(R.id.content_layout) as FrameLayout
        if (isOutsideClickEnabled()) {
            // Called before bindView so the view can bind the dismissal job started below.
            parent.prepareJobBinding()
            parent.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                workOnUI {
                    dismiss()
                }.bindView(view)
            }
        }
        onParentReady(parent)
        return root
    }

    override fun onStart() {
        super.onStart()
        // onStart can run again after returning to the foreground; together with isEntered this
        // avoids replaying the entry animation on a dying host.
        if (hostActivity.isFinishing || hostActivity.isDestroyed) {
            return
        }
        showWithAnimation()
    }

    fun isParentInitialized() = ::parent.isInitialized

    fun isDialogShowing():Boolean{
        // False both before the Dialog exists and after it is gone.
        return this.dialog?.isShowing ==true
    }

    open fun dismissIfCancelable(){
        if(isDialogCancelable()){
            dismiss()
        }
    }

    open fun markEntered() {
        isEntered = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this)
            .apply {
                if (isFullScreenStatusBar()) {
                    transparentStatusBar()
                } else {
                    statusBarColor(R.color.colorPrimary)
                }
                statusBarDarkFont(shouldUseDarkStatusBar())
                keyboardEnable(true)
                init()
            }
    }

    fun hideAndDismiss() {
        // Stops any running animation on parent before the hide animation starts.
        parent.clearAnimation()
        val animation = createHideAnimation()?.apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // finally guarantees removal even if the listener throws; the exception still
                    // propagates afterwards.
                    try{
                        listener?.onTick(1)
                    }finally {
                        dismissWithoutStateCheck()
                    }
                }

                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        }
        if (animation == null) {
            try{
                listener?.onTick(1)
            }finally {
                dismissWithoutStateCheck()
            }
        } else {
            parent.startAnimation(animation)
        }
    }

    open fun dismissWithoutStateCheck(){
        // Allowing state loss avoids IllegalStateException when dismissal happens after the host
        // saved its state.
        super.dismissAllowingStateLoss()
    }

    /**
     * Plays the show animation unless already entered (or forced), then notifies the listener.
     */
    fun showWithAnimation() {
        parent.clearAnimation()
        // Example: on the first onStart isEntered is false, so the animation plays; after
        // returning from background it is true, so the result is null and onTick(0) fires
        // immediately.
        val animation = (if (isAnimationForced() || !isEntered) createShowAnimation() else null)
            ?.apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        // The 100 ms post delays both the report and markEntered, so isEntered
                        // stays false during that gap.
                        parent.postDelayed(Runnable {
                            try{
                                listener?.onTick(0)
                            }finally {
                                markEntered()
                            }
                        },100)
                    }

                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }
        if (animation == null) {
            try{
                listener?.onTick(0)
            }finally {
                markEntered()
            }
        } else {
            parent.startAnimation(animation)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun dismiss() {
        // Calls made while the dialog is not showing do nothing, not even dismissLis.
        if(!isDialogShowing()){
            return
        }
        // Only an Activity base context is checked for finishing or destroyed; any other base
        // context goes straight to the hide animation.
        val context = context as ContextWrapper
        context.baseContext.let {
            if (it !is Activity) {
                hideAndDismiss()
                return@let
            }
            if (!it.isFinishing) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if(it.isDestroyed){
                        return@let
                    }
                }
                hideAndDismiss()
            }
        }
        dismissLis()

    }

    @SuppressLint("ObsoleteSdkInt")
    override fun show(){
        // Already-added or showing fragments, a null act and a finishing or destroyed host all
        // return without adding.
        if(isAdded){
            return
        }
        val act = act ?: return
        if(isDialogShowing() || act.isFinishing){
            return
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if((act as? Activity)?.run {isDestroyed} == true){
                return
            }
        }
        try {
            // The class name is used as the fragment tag.
            show(act.supportFragmentManager, this::class.java.name)
        }catch (e: Exception){

        }
    }

    /**
     * Called from onCreateDialog before the cancelable flags are set.
     */
    open fun configureWindow(dialog: Dialog) {
        dialog.window?.let { dialogWindow ->
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            val attributes = dialogWindow.attributes
            attributes.gravity = getGravity()
            if (useDimBackground()) {
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val width = ScreenUtil.widthOf(dialogWindow.context)
            val height = ScreenUtil.heightOf(dialogWindow.context)
            // Width is the shorter screen side. For example, 1080x2340 portrait gives 1080, and
            // 2340x1080 landscape also gives 1080, so the dialog never spans a landscape screen's
            // full width.
            attributes.width = if (width < height) width else height
            try {
                dialogWindow.attributes = attributes
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Prefers the constructor activity; otherwise requireActivity throws if the fragment is not
     * attached.
     */
    val hostActivity: FragmentActivity
        get() = act ?: requireActivity()


    override fun onSaveInstanceState(outState: Bundle) {

    }
}
