/*
 * Shows a ringing screen for an incoming call that can appear over the lock screen, with the
 * caller's contact name and photo looked up from the number in the launching intent. Answering
 * tells OngoingCall to answer and opens CallActivity with the same number, while hanging up ends
 * the call and closes the screen. While started, it watches OngoingCall.state and closes itself
 * one second after a disconnect. That watch is cleared in onStop and rebuilt in onResume.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telecom.Call
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.OngoingCall
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class IncomingCallActivity : BaseActivity() {
    /**
     * Read from the launching intent's URI, e.g. "tel:5551234" gives "5551234"; a withheld number
     * (no data) gives "".
     */
    private val phoneNumber: String by lazy {
        intent.data?.schemeSpecificPart ?: ""
    }
    /**
     * Holds at most one subscription, because listener clears it before adding. It is cleared, not
     * disposed, so it can be reused after each stop.
     */
    private val mDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideNav()
        setContentView(R.layout.activity_incoming_call)
        setupScreen()
        setCallData()
        // onResume calls listener again right after this on first start, and the clear inside
        // listener keeps that from creating a second watch.
        listener()
        click()
    }

    private fun setupScreen() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        // From Android 8.1 these activity methods set the lock-screen and wake behaviour; the
        // window flags above cover older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        }
    }

    private fun click() {
        findViewById<LinearLayout>(R.id.btn_hangup_outgoing).setOnClickListener {
            OngoingCall.instance.hangup()
            // Also removes the task from the recents list, so the ringing screen cannot be
            // reopened there.
            finishAndRemoveTask()
        }
        findViewById<LinearLayout>(R.id.btnAnswer).setOnClickListener {
            OngoingCall.instance.answer()
            // Passing the same intent data lets CallActivity read the same number; the action
            // tells it the call came from this screen.
            startActivity(Intent(this, CallActivity::class.java).also {
                it.action = CallActivity.ACTION_FROM_INCOMING_CALL
                it.data = intent.data
            })
            finishAndRemoveTask()
        }
    }

    private fun listener() {
        // Replaces the watch from an earlier call, so only one is ever active.
        mDisposable.clear()
        mDisposable.add(
            OngoingCall.state
                .filter { it == Call.STATE_DISCONNECTED }
                .delay(1, TimeUnit.SECONDS)
                .firstElement()
                .subscribe { finishAndRemoveTask() }
        )
    }

    private fun setCallData() {
        findViewById<TextView>(R.id.tv_phone_number).text =
            MyContactData.getContactName(this, phoneNumber)
        findViewById<CircleImageView>(R.id.img_contact).setImageAvatar(
            MyContactData.getPhoto(this, phoneNumber) ?: R.drawable.vector_user_no_one
        )


        val pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1.2f)
        val pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1.2f)
        // Scales the answer button from 0.9 to 1.2 over 800 ms and back, so one pulse takes 1.6 s
        // and repeats without end.
        ObjectAnimator.ofPropertyValuesHolder(findViewById<LinearLayout>(R.id.btnAnswer), pvhX, pvhY).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 800
            start()
        }
    }


    override fun onResume() {
        super.onResume()
        listener()
    }

    override fun onStop() {
        super.onStop()
        mDisposable.clear()
    }

    // Back navigation is disabled while a call is ringing
    override fun onBackPressed() {

    }
}
