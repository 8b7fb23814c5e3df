/*
 * Fragment base that inflates getLayoutResId without attaching it to the container, then in
 * onViewCreated creates the view model and runs initView, initData and initObserver in that order
 * before calling super.
 */
package com.galleza.shayla.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.quavatro.ingkee.common.widget.base.IngKeeBaseFragment

abstract class BaseMVVMFragment<VM : BaseViewModel> : IngKeeBaseFragment() {

    lateinit var mViewModel: VM

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun createViewModel(): VM

    abstract fun initData()

    abstract fun initObserver()

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned on each view creation, so the fields and observers set up below start from this
        // value every time.
        mViewModel = createViewModel()
        initView()
        initData()
        initObserver()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
