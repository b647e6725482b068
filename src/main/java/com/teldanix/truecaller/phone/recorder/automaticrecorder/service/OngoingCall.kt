package com.teldanix.truecaller.phone.recorder.automaticrecorder.service

import android.telecom.Call
import android.telecom.VideoProfile
import io.reactivex.subjects.BehaviorSubject

/**
 * The tracked call and the state subject are in the companion. Calls are tracked through the one
 * shared instance, so the callback unregistered is the one that was registered.
 */
class OngoingCall {

    // Forwards every state change of the tracked call to the shared subject
    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            super.onStateChanged(call, state)
            OngoingCall.state.onNext(state)
        }
    }

    fun setCall(value: Call?) {
        if (sCall != null) {
            sCall!!.unregisterCallback(callback)
        }

        sCall = value
        if (sCall != null) {
            sCall!!.registerCallback(callback)
            // Emits the current state at once; BehaviorSubject replays the latest value to later
            // subscribers.
            state.onNext(sCall!!.state)
        }


    }

    fun answer() {
        // Answers audio-only. Every control does nothing when no call is tracked.
        sCall?.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    fun hold(hold: Boolean) {
        if (hold)
            sCall?.hold()
        else
            sCall?.unhold()
    }

    fun addCall(call: Call) {
        sCall?.conference(call)
    }

    fun hangup() {
        sCall?.disconnect();
    }

    companion object {
        private var sCall: Call? = null
        var state: BehaviorSubject<Int> = BehaviorSubject.create()
        val instance = OngoingCall()
        fun getCall(): Call? {

            return sCall

        }
    }
}
