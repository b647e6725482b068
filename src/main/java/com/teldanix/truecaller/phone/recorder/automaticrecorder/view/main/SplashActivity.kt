/*
 * Shows a splash screen with an interstitial ad, then routes the user to accessibility setup, the
 * default-dialer request or the main screen. onCreate starts the ad load and a 6-second timer, and
 * the first of ad failure, ad close or timer calls startNew, with checkLoad preventing a second
 * call. startNew checks whether the app's recording accessibility service is enabled and, if not,
 * starts the accessibility request screen for a result; onActivityResult then continues with
 * checkDefault only on RESULT_OK. checkDefault opens the main screen when the app is the default
 * dialer and holds all fourteen listed permissions, otherwise it opens the dialer request screen,
 * and it finishes the splash either way.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.PermissionsUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelecomUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.MyRecordAccessibilityService

class SplashActivity : BaseActivity() {

    companion object {
        /**
         * onActivityResult acts only on this code.
         */
        private const val REQUEST_ACCESSIBILITY = 1432
        /**
         * Returns true only when system accessibility is on and this app's recording service
         * appears in the enabled-services setting; every other case, including an exception,
         * returns false.
         */
        @JvmStatic
        fun isAccessibilitySettingsOn(context: Context): Boolean {
            try {
                // Builds the "package/fully.qualified.ClassName" form that the enabled-services
                // setting uses for each entry, for example "com.example/com.example.Svc".
                val service = (context.packageName.toString() + "/"
                        + MyRecordAccessibilityService::class.java.getCanonicalName())
                // Stays 0 when the setting is missing, which is then treated as accessibility
                // being off.
                var accessibilityEnabled = 0
                try {
                    accessibilityEnabled = Settings.Secure.getInt(
                        context.applicationContext.contentResolver,
                        Settings.Secure.ACCESSIBILITY_ENABLED
                    )
                } catch (e: Settings.SettingNotFoundException) {
                    Log.e(
                        "TAG",
                        "Error finding setting, default accessibility to not found: "
                                + e.message
                    )
                }
                // The setting joins its entries with ':', so the splitter yields one component
                // name per entry.
                val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')
                if (accessibilityEnabled == 1) {
                    Log.v("TAG", "***ACCESSIBILITY IS ENABLED*** -----------------")
                    val settingValue = Settings.Secure.getString(
                        context.applicationContext.contentResolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                    )
                    if (settingValue != null) {
                        mStringColonSplitter.setString(settingValue)
                        while (mStringColonSplitter.hasNext()) {
                            val accessibilityService = mStringColonSplitter.next()
                            Log.v("TAG", "-------------- > accessibilityService :: $accessibilityService $service")
                            // The comparison ignores case; the first match returns true, and a
                            // null setting or no match falls through to false.
                            if (accessibilityService.equals(service, ignoreCase = true)) {
                                Log.v(
                                    "TAG",
                                    "We've found the correct setting - accessibility is switched on!"
                                )
                                return true
                            }
                        }
                    }
                } else {
                    Log.v("TAG", "***ACCESSIBILITY IS DISABLED***")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Assigned in onCreate before the listener and the timer can read it.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Set by the first of the ad outcome and the 6-second timer, so startNew runs once: the timer
     * does nothing after an ad outcome, and an ad outcome does nothing after the timer.
     */
    var checkLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        MobileAds.initialize(
            this@SplashActivity,
            "ca-app-pub-0000000000000000~0000000000"
        )

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (checkLoad) return
                if (mInterstitialAd.isLoaded) {
                    checkLoad = true
                    // Showing the ad defers navigation until onAdClosed.
                    mInterstitialAd.show()
                } else {
                    checkLoad = true
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                if (checkLoad) return
                // A load failure before the timer fires navigates right away.
                checkLoad = true
                startNew()
            }

            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdLeftApplication() {}
            override fun onAdClosed() {
                // Needs no checkLoad guard, because a close only follows show, and showing already
                // set checkLoad.
                checkLoad = true
                startNew()
            }
        }
        // Continue without the ad if it hasn't loaded within 6 seconds
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // For example, if the ad fails at 2 s, startNew runs then, and when this runs at 6
                // s it sees checkLoad already true and does nothing.
                if (!checkLoad) {
                    checkLoad = true
                    startNew()
                }
            }
        }, 6000)
    }

    private fun startNew() {
        // Accessibility is checked before the dialer, so a user who lacks both sees the
        // accessibility screen first.
        if (isAccessibilitySettingsOn(this@SplashActivity).not()) {
            try {
                // Started for a result so onActivityResult can continue to checkDefault, and the
                // splash stays open in the meantime.
                startActivityForResult(
                    Intent(this@SplashActivity, RequestAccessibilityServiceActivity::class.java),
                    REQUEST_ACCESSIBILITY
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            checkDefault()
        }
    }

    private fun checkDefault() {
        if (checkDefaultDialer()) {
            openActivity(MainActivity::class.java)
        } else {
            openScreenDefaultDialer()
        }
        // Finished on both branches so Back does not return to the splash.
        finish()
    }

    private fun openScreenDefaultDialer() {
        openActivity(RequestDefaultDialerActivity::class.java)
    }


    private fun checkDefaultDialer(): Boolean {
        // The fourteen permissions include all four that MainActivity checks on resume, so passing
        // here also passes that check; evaluation stops at the first missing permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomUtil.isDefaultDialer(this) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.READ_CALL_LOG) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_CALL_LOG) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.READ_CONTACTS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_CONTACTS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.READ_SYNC_SETTINGS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.VIBRATE) &&
                    PermissionsUtil.hasPermission(this, "com.android.voicemail.permission.WRITE_VOICEMAIL") &&
                    PermissionsUtil.hasPermission(this, "com.android.voicemail.permission.READ_VOICEMAIL") &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.FOREGROUND_SERVICE) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.CALL_PHONE)
        } else {
            // Below API 23 the check passes and the main screen opens directly.
            true
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored; RESULT_OK continues to the dialer check, and any other
        // result closes the splash without opening another screen.
        if (requestCode == REQUEST_ACCESSIBILITY) {
            if (resultCode == Activity.RESULT_OK) {
                checkDefault()
            } else {
                finish()
            }
        }
    }
}
