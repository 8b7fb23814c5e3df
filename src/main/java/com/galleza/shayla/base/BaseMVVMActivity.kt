package com.galleza.shayla.base

import android.os.Bundle
import androidx.annotation.LayoutRes

abstract class BaseMVVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    val viewModel: VM
        get() = mViewModel

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun createViewModel(): VM

    open fun initData() {}

    abstract fun initObserver()

    open fun observeViewModel() {}

    open fun initUI() {}

    open fun initViews() {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        // super runs first so window setup happens before content. mViewModel is assigned before
        // initViews, so initViews can use it.
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        mViewModel = createViewModel()
        initUI()
        initViews()
        initData()
        initObserver()
        observeViewModel()
    }





}
