/*
 * Grid layout manager that catches an IndexOutOfBoundsException thrown during child layout and
 * logs it instead of letting it crash. The rest of that layout pass is abandoned.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeGridLayoutManager extends GridLayoutManager {

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
