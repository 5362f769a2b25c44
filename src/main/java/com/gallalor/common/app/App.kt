package com.gallalor.common.app

import android.app.Application

/** The running Application, set as soon as the process starts. */
lateinit var mApp: Application
    private set

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        mApp = this
    }
}
