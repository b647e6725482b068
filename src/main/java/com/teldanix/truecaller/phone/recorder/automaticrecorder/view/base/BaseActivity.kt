/*
 * Base for the app's activities, adding immersive full-screen mode, keyboard dismissal on outside
 * taps, a one-second click throttle and a permission request flow. hideNav turns immersive mode on
 * and sets the flag that onWindowFocusChanged reads to reapply it when focus returns.
 * checkUserPermission stores the listener that onRequestPermissionsResult later notifies, so it
 * must run before the system result arrives. Touch handling reads exceptRect and
 * disableDispatchTouch, which callers set.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat

abstract class BaseActivity : AppCompatActivity() {

    companion object {

        //const for variable
        const val TAG = "TAG =>>"

        /**
         * Runs once, when the companion is first loaded, turning on AppCompat's
         * vector-from-resources support for every activity.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Elapsed-realtime of the last accepted click; rejected clicks leave it unchanged.
     */
    private var mLastClickTime: Long = 0
    /**
     * Screen-coordinate area where a tap outside the focused EditText keeps focus and keyboard;
     * null means no such area.
     */
    var exceptRect: Rect? = null
    /**
     * When true, taps never clear EditText focus or hide the keyboard.
     */
    var disableDispatchTouch: Boolean = false
    /**
     * Set only by hideNav, so focus changes reapply immersive flags only after hideNav has run.
     */
    private var isHideNav: Boolean = false


    fun hideNav() {
        isHideNav = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            val uiOptions =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

            decorView.systemUiVisibility = uiOptions
            // The system drops these flags when the user swipes the bars in; once fullscreen is
            // seen as cleared, the same flags are set again.
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    decorView.systemUiVisibility = uiOptions
                }
            }
        }
    }

    /**
     * Reapplies the same flag set as hideNav whenever the window regains focus, such as after a
     * dialog closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isHideNav && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN with an EditText focused: a touch outside its visible rect and
     * outside exceptRect clears focus and hides the keyboard. The event always reaches super, so
     * the touched view still gets it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                if (disableDispatchTouch) {
                    return super.dispatchTouchEvent(event)
                }
                val outRect = Rect()
                // The rect is in screen coordinates to match rawX and rawY. Example: with the
                // field at (0,100)-(1080,250), a tap at (500,600) falls outside, so the keyboard
                // hides.
                view.getGlobalVisibleRect(outRect)

                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    if (exceptRect != null) {
                        if (exceptRect!!.contains(
                                event.rawX.toInt(),
                                event.rawY.toInt()
                            )
                        ) {
                            return super.dispatchTouchEvent(event)
                        }
                    }
                    view.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE)
                    if (imm != null) {
                        (imm as InputMethodManager).hideSoftInputFromWindow(
                            view.windowToken,
                            0
                        )
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun showToast(message: CharSequence) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * A call rejected by canClick is dropped silently, so a quick double tap starts the activity
     * only once.
     */
    fun openActivity(destination: Class<*>) {
        if (!canClick()) {
            return
        }
        val intent = Intent(this, destination)
        startActivity(intent)
    }

    /**
     * Accepts a click only if at least 1000 ms have passed since the last accepted one. Clicks at
     * 5000, 5400 and 6100 ms: the first passes, the second fails (400 < 1000), the third passes
     * (1100 since 5000).
     */
    fun canClick(): Boolean {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    interface PermissionListener {
        fun onNeverRequestPermission()
        fun onCancelPermission()
        fun onAcceptedAllPermission()
    }

    private var permissionListener: PermissionListener? = null

    /**
     * An empty array returns without storing or calling the listener. Before M, permissions are
     * granted at install, so acceptance is reported at once. From M on, the result arrives later
     * in onRequestPermissionsResult, which does not check the 200 request code.
     */
    fun checkUserPermission(listener: PermissionListener, permissions: Array<String>) {
        if (permissions.isEmpty()) {
            return
        }
        permissionListener = listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permissions, 200)
        } else {
            permissionListener!!.onAcceptedAllPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every entry is checked in order. A denial that can still show a rationale cancels, a
        // denial without a rationale means never asking again, and the listener, if one is set,
        // hears acceptance only once the last entry is granted too.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            // Reached only when both arrays are non-empty; an empty result, as from an interrupted
            // request, fires no callback.
            var i = 0
            do {
                // Example: for [granted, denied with rationale], entry 0 passes, entry 1 calls
                // onCancelPermission and returns, so acceptance is never reported.
                if (shouldShowRequestPermissionRationale(permissions[i]) || grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (permissionListener != null) {
                            permissionListener!!.onCancelPermission()
                        }
                        return
                    } else if (i == grantResults.size - 1 && permissions.size == grantResults.size) {
                        permissionListener?.onAcceptedAllPermission()
                    }
                } else {
                    if (permissionListener != null) {
                        permissionListener!!.onNeverRequestPermission()
                    }
                    return
                }
                i++
            } while (i < grantResults.size)
        }
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; the view itself is not used.
     */
    fun backClicked(view: View) {
        onBackPressed()
    }

}
