/*
 * Sets up the process-wide application object: it loads multidex, starts the mobile ads SDK,
 * initialises the dialer session and keeps itself in a static field. Other classes read that field
 * through instance to get a context for starting activities and building notifications.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.SessionManager

class MyApplication : MultiDexApplication() {


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other setup, so later code that reads instance during startup gets this
        // object.
        mInstance = this

        // The empty completion listener ignores the initialisation result.
        MobileAds.initialize(this) { }

        SessionManager.getInstance().dialer_init(this)


    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

    }

    companion object {
        val TAG: String = MyApplication::class.java.simpleName

        private var mInstance: MyApplication? = null

        /**
         * Returns the application stored in onCreate; the getter is synchronized, so concurrent
         * readers see one value.
         */
        @JvmStatic
        @get:Synchronized
        val instance: MyApplication
            get() {
                if (mInstance == null) {
                    mInstance = MyApplication()
                }
                return mInstance!!
            }

    }
}
