package com.gallalor.mvvm.base

import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/**
 * A BaseNoDbActivity whose content is a data binding made from its second type argument by the
 * binding class's static inflate(LayoutInflater).
 */
abstract class BaseDbActivity<VM : ViewModel, DB : ViewDataBinding> : BaseNoDbActivity<VM>() {

    lateinit var mDatabind: DB

    override fun layoutId(): Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun initContentView() {
        mDatabind = typeArgument(1).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DB
        setContentView(mDatabind.root)
    }

    /** True once the activity is finishing or destroyed, when its views must not be touched. */
    fun isActivityGone(): Boolean = isFinishing || isDestroyed
}
