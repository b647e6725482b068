/*
 * Gives fragments a long toast, a one-second click debounce kept separately by each fragment
 * instance, and shortcuts that show or hide a view.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private var mLastClickTime: Long = 0

    fun showToast(message: CharSequence) {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * One-second debounce, as in BaseActivity: only accepted clicks reset the timer.
     */
    fun canClick(): Boolean {
        // Example: with the last accepted click at 1000 ms, a click at 1500 ms is refused and a
        // click at 2000 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }
}
