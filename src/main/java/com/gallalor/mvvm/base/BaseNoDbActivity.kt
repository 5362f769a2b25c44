package com.gallalor.mvvm.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * An activity that shows layoutId() and has a view model made by ViewModelProvider from its first
 * type argument. initView runs once the content is set.
 */
abstract class BaseNoDbActivity<VM : ViewModel> : AppCompatActivity() {

    lateinit var mViewModel: VM

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView()
        mViewModel = ViewModelProvider(this)[typeArgument(0) as Class<VM>]
        initView(savedInstanceState)
    }

    protected open fun initContentView() {
        setContentView(layoutId())
    }
}

/** The class given as type argument [index] to this object's base class (the base classes here). */
internal fun Any.typeArgument(index: Int): Class<*> =
    (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index] as Class<*>
