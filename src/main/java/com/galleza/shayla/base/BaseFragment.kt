/*
 * Base fragment that attaches with LanguageManager's wrapped context, drops saved fragment state
 * on restore, saves no state, and calls clearViewCache once its view is destroyed.
 */
package com.galleza.shayla.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quavatro.ingkee.language.LanguageManager

abstract class BaseFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(LanguageManager.Holder.getInstanceHolder().wrapContext(context))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            remove("android:support:fragments")
        }
        super.onViewStateRestored(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    open fun isLazyLoad(): Boolean {
        return false
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态
    }

    open fun clearViewCache() {}

    /**
     * Looks the id up in the current view; returns null before onCreateView or after
     * onDestroyView.
     */
    open fun getCachedView(layoutId: Int): View? = view?.findViewById(layoutId)

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, when the view is already being torn down.
        clearViewCache()
    }
}
