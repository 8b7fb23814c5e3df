/*
 * Supplies the swipe-back base activity's enter and exit hooks with a slide in from the right and
 * a slide out to the right, leaving the other side of each transition unanimated (resource 0).
 */
package com.quavatro.ingkee.common.widget.base;

import com.quavatro.ingkee.common.R;

import app.core.base.ui.widget.activity.SwipeBackBaseActivity;

/**
 * Description:需要从左到右横划返回的Activity请继承该基类
 */
public class HorizontalSwipeBackActivity extends SwipeBackBaseActivity {

    @Override
   public void initWindowEnterAnim() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    @Override
   public void initWindowExitAnim() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }

}
