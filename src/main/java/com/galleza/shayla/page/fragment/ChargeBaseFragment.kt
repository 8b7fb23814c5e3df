/*
 * Base fragment that inflates the layout id returned by getLayoutResId, keeps the inflated view in
 * rootView, and then calls initViews once the view exists. Subclasses supply both abstract
 * members. They can also start typed network calls through request, which ties each call's job to
 * the fragment's lifecycleScope.
 */
package com.galleza.shayla.page.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.base.IngKeeBaseLoadingFragment
import kotlinx.coroutines.Job

abstract class ChargeBaseFragment : IngKeeBaseLoadingFragment() {

    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot is required because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(getLayoutResId(), container, false).also {
            rootView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    abstract fun initViews()

    abstract fun getLayoutResId(): Int

    /**
     * Because the function is inline with reified S, the call site's service type becomes a
     * concrete Class that is handed to RetrofitManager.request.
     */
    inline fun <reified S, R> request(
        noinline call: suspend S.(S) -> R,
        noinline onSuccess: (R) -> Unit,
        noinline onError: (R) -> Unit
    ): Job = RetrofitManager.request(S::class.java, call, onSuccess, onError, scope = lifecycleScope)

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
