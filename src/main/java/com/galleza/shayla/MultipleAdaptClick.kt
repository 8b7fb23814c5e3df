/*
 * Forwards the clicked item to the adapter's onItemClick callback and ignores the view.
 */
package com.galleza.shayla

import android.view.View

fun TimelineFragment.TimelineAdapter.MultipleAdapt.multipleAdaptClick(v: View, item: Any) {
    this.onItemClick.invoke(item)
}
