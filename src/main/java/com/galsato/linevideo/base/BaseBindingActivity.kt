package com.galsato.linevideo.base

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import com.galsato.linevideo.ui.BaseActivity

/**
 * An activity whose content is the data-bound layout getLayoutId(); binding is set before the
 * subclass's onCreate goes on after super.onCreate.
 */
@SuppressLint("Registered")
abstract class BaseBindingActivity<T : ViewDataBinding> : BaseActivity() {

    lateinit var binding: T

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
    }
}
