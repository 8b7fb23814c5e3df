package com.galleza.shayla.base

import android.os.Bundle
import androidx.annotation.LayoutRes

abstract class BaseMVVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun createViewModel(): VM

    abstract fun initData()

    abstract fun initObserver()

    abstract fun initView2()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // super runs first so window setup happens before content. mViewModel is assigned before
        // initView2, so initView2 can use it.
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        mViewModel = createViewModel()
        initView2()
        initData()
        initObserver()
    }





}
