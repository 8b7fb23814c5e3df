/*
 * Linear layout manager that adds a switch blocking scrolling in both directions. It also logs,
 * instead of rethrowing, any IndexOutOfBoundsException raised while children are laid out.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    /**
     * When false, both canScroll methods report false whatever the orientation; the default is
     * true, so the normal orientation rules apply.
     */
    private boolean scrollEnabled = true;

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If this throws the caught exception, the rest of the pass is abandoned and the error
            // is only logged.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
