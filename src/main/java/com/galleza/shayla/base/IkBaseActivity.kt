/*
 * Base activity that adds swipe-to-finish: onCreate builds the helper after super.onCreate, and
 * the other methods reach the SwipeBackLayout through that helper.
 */
package com.galleza.shayla.base

import android.os.Bundle
import com.galleza.common.ui.app.IkCompatActivity
import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackLayout
import sdk.core.common.ui.widget.swipeback.SwipeBackUtils
import sdk.core.common.ui.widget.swipeback.helper.SwipeBackActivityHelper

open class IkBaseActivity : IkCompatActivity() {

    /**
     * Null until onCreate runs, so the methods that use it silently do nothing before then.
     */
    private var mHelper: SwipeBackActivityHelper? = null

    open fun getSwipeBackLayout(): SwipeBackLayout?{
        return mHelper?.getSwipeBackLayout()
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        mHelper = SwipeBackActivityHelper(this)
        mHelper?.onActivityCreate()
    }

    open fun scrollToFinishActivity() {
        SwipeBackUtils.prepareScrollToFinish(this)
        getSwipeBackLayout()?.scrollToFinishActivity()
    }

    open fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout()?.setEnableGesture(enable)
    }
    
}
