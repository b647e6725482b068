/*
 * Runs the in-call screen for the call held by OngoingCall. It shows the contact name and photo
 * for the number in the launching intent, puts each call state into a status label and an
 * elapsed-time counter, and closes once the call disconnects. Call state comes through Rx
 * subscriptions that onResume makes and onStop clears, and the last state seen, kept in callState,
 * decides whether the mute, speaker, hold and keypad buttons react. The keypad sends DTMF digits
 * to the call and echoes them into a digits field. It also plays a local tone through a
 * ToneGenerator that onStart creates, onStop releases and a lock guards.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call

import android.content.res.ColorStateList
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.provider.Settings
import android.telecom.Call
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.DigitsEditText
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.OngoingCall
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.Constants
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard.KeyBoardView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.Timer
import java.util.concurrent.TimeUnit

import kotlin.concurrent.scheduleAtFixedRate

/**
 * Registers itself as the press listener of each keypad key, so onPressed receives both the press
 * and the release of every key.
 */
class CallActivity : BaseActivity(), KeyBoardView.OnPressedListener {

    /**
     * For "tel:0123" this yields "0123"; a withheld number (no data URI) gives "".
     */
    private val phoneNumber: String by lazy {
        intent.data?.schemeSpecificPart ?: ""
    }
    /**
     * Holds the call-state subscriptions; onStop clears it rather than disposing it, so the next
     * listener() call can add to it again.
     */
    private val mDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private val mAudioManager: AudioManager by lazy { applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager }
    /**
     * Local toggle flags; each click flips one and tints its icon from it, colorPrimary meaning on
     * and white meaning off.
     */
    private var isMicro = false
    private var isSpeaker = false
    private var isHold = false
    private var isKeypadVisible = false

    /**
     * Twelve key ids in the order key1 to key9, then key0, then key10 and key11, which onPressed
     * maps to star and pound.
     */
    val buttonIds = intArrayOf(
        R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
        R.id.key7, R.id.key8, R.id.key9, R.id.key0, R.id.key10, R.id.key11
    )
    /**
     * Seconds shown by the call timer. It starts at 1, so the first tick, one second after ACTIVE,
     * reads 00:01. It is never reset, so time already counted carries across hold and back to
     * ACTIVE.
     */
    var count = 1
    /**
     * Last state passed to updateUi; it stays -1 until the first state arrives, and until then no
     * call button reacts.
     */
    private var callState = -1
    /**
     * The layout must be set before init, setCallData and click, since each looks up its views
     * with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideNav()
        setContentView(R.layout.activity_call)
        init()

        setCallData()

        click()
    }

    /**
     * Null after onStop; updateUi puts a new one in place whenever the call becomes ACTIVE.
     */
    private var timer: Timer? = null

    /**
     * Leaves a fresh, unscheduled Timer in place and hooks up the keypad keys; nothing ticks until
     * updateUi schedules a task.
     */
    private fun init() {
        timer?.cancel()
        timer = Timer()
        for (buttonId in buttonIds) {
            findViewById<KeyBoardView>(buttonId).setOnPressedListener(this)
        }

    }

    /**
     * Called from each onResume. The first subscription routes every state to updateUi.
     */
    private fun listener() {

        mDisposable.add(OngoingCall.state.subscribe { updateUi(it) })

        // Close the screen shortly after the call is disconnected
        mDisposable.add(
            OngoingCall.state
                .filter { it == Call.STATE_DISCONNECTED }
                .delay(1, TimeUnit.SECONDS)
                .firstElement()
                .subscribe { finishAndRemoveTask() }
        )
    }

    /**
     * Records the state and shows its label from Constants.asString. Only HOLDING, ACTIVE and
     * DISCONNECTED change anything else, and the return value is always null.
     */
    fun updateUi(state: Int): Consumer<in Int>? {
        callState = state
        findViewById<TextView>(R.id.callInfo).text = Constants.asString(state)
        when (state) {
            // Cancelling the timer freezes the shown time while on hold; count keeps its value for
            // the next ACTIVE.
            Call.STATE_HOLDING -> {
                try {
                    timer?.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A cancelled Timer (on hold, in onStop) takes no new task, and a replayed ACTIVE
            // state must not add a second one: tick on one fresh Timer, the count goes on.
            Call.STATE_ACTIVE -> {
                try {
                    timer?.cancel()
                    timer = Timer()
                    findViewById<TextView>(R.id.tv_time_call_create).visibility = View.VISIBLE
                    // The task runs on the Timer's own thread, so the label update is posted with
                    // runOnUiThread. The hour is not shown: count 3725 gives 3725 % 3600 = 125,
                    // then 125 / 60 = 2 and 3725 % 60 = 5, displayed as 02:05.
                    timer?.scheduleAtFixedRate(1000, 1000) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.tv_time_call_create).text =
                                String.format(
                                    "%02d:%02d",
                                    (count % 3600 / 60),
                                    (count % 60)
                                )
                            count++
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Closes at once; the delayed subscription in listener() also calls
            // finishAndRemoveTask one second after the same state.
            Call.STATE_DISCONNECTED -> {
                try {
                    finishAndRemoveTask()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    private fun click() {
        // Asks the call to hang up and closes the screen straight away, without waiting for the
        // DISCONNECTED state.
        findViewById<LinearLayout>(R.id.btn_hangup_outgoing).setOnClickListener {
            OngoingCall.instance.hangup()
            finishAndRemoveTask()
        }

        findViewById<AppCompatImageView>(R.id.btnHideKeypad).setOnClickListener {
            hideKeypad()
        }

        findViewById<LinearLayout>(R.id.btnMicro).setOnClickListener {
            // Microphone, speaker and keypad react only while the last state seen is ACTIVE; hold
            // while HOLDING too, so that it can be undone.
            if (callState == Call.STATE_ACTIVE) {
                // Mute follows the flag through AudioManager.isMicrophoneMute, so a highlighted
                // icon means the microphone is muted.
                if (isMicro) {
                    isMicro = false
                    mAudioManager.isMicrophoneMute = false
                    findViewById<ImageView>(R.id.img_micro).imageTintList =
                        ColorStateList.valueOf(resources.getColor(android.R.color.white))
                } else {
                    isMicro = true
                    mAudioManager.isMicrophoneMute = true
                    findViewById<ImageView>(R.id.img_micro).imageTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                }
            }
        }

        findViewById<LinearLayout>(R.id.btnSpeaker).setOnClickListener {
            if (callState == Call.STATE_ACTIVE) {
                if (isSpeaker) {
                    isSpeaker = false
                    findViewById<ImageView>(R.id.img_speaker).imageTintList =
                        ColorStateList.valueOf(resources.getColor(android.R.color.white))
                } else {
                    isSpeaker = true
                    findViewById<ImageView>(R.id.img_speaker).imageTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                }
                // Set after the flag flips, so a click while the speaker is off turns it on.
                mAudioManager.isSpeakerphoneOn = isSpeaker
            }
        }

        findViewById<LinearLayout>(R.id.btnHold).setOnClickListener {
            if (callState == Call.STATE_ACTIVE || callState == Call.STATE_HOLDING) {
                // Only the local flag decides between hold and unhold, so
                // OngoingCall.instance.hold receives true on the first click and false on the
                // next.
                if (isHold) {
                    isHold = false
                    findViewById<ImageView>(R.id.img_hold).imageTintList =
                        ColorStateList.valueOf(resources.getColor(android.R.color.white))
                } else {
                    isHold = true
                    findViewById<ImageView>(R.id.img_hold).imageTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                }
                OngoingCall.instance.hold(isHold)
            }
        }

        findViewById<LinearLayout>(R.id.btnKeypad).setOnClickListener {
            if (callState == Call.STATE_ACTIVE) {
                // Shows the keypad with a slide-up animation; hideKeypad, reached by btnHideKeypad
                // or Back, reverses it.
                findViewById<ConstraintLayout>(R.id.layout_keypad).visible()
                findViewById<ConstraintLayout>(R.id.layout_keypad).startAnimation(
                    AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
                )
                isKeypadVisible = true
            }
        }

    }

    /**
     * Shows the contact name that MyContactData gives for phoneNumber, and the contact photo or,
     * when getPhoto returns null, the default user drawable.
     */
    private fun setCallData() {
        findViewById<TextView>(R.id.tv_phone_number).text =
            MyContactData.getContactName(this, phoneNumber)
        findViewById<CircleImageView>(R.id.img_contact).setImageAvatar(
            MyContactData.getPhoto(
                this,
                phoneNumber
            ) ?: R.drawable.vector_user_no_one
        )
    }

    /**
     * Empties the digits field only when the layout contains it; onStop calls this only while
     * mClearDigitsOnStop is true.
     */
    private fun clearDialpad() {
        if (findViewById<DigitsEditText>(R.id.edtDialerKeypad) != null) {
            findViewById<DigitsEditText>(R.id.edtDialerKeypad).text.clear()
        }
    }

    /**
     * A press starts the key's digit and tone through keyPressed, and a release of any key stops
     * the tone. A null view is ignored.
     */
    override fun onPressed(v: View?, pressed: Boolean) {
        if (v == null) return
        if (pressed) {
            when (v.id) {
                R.id.key0 -> keyPressed(KeyEvent.KEYCODE_0)
                R.id.key1 -> keyPressed(KeyEvent.KEYCODE_1)
                R.id.key2 -> keyPressed(KeyEvent.KEYCODE_2)
                R.id.key3 -> keyPressed(KeyEvent.KEYCODE_3)
                R.id.key4 -> keyPressed(KeyEvent.KEYCODE_4)
                R.id.key5 -> keyPressed(KeyEvent.KEYCODE_5)
                R.id.key6 -> keyPressed(KeyEvent.KEYCODE_6)
                R.id.key7 -> keyPressed(KeyEvent.KEYCODE_7)
                R.id.key8 -> keyPressed(KeyEvent.KEYCODE_8)
                R.id.key9 -> keyPressed(KeyEvent.KEYCODE_9)
                R.id.key10 -> keyPressed(KeyEvent.KEYCODE_STAR)
                R.id.key11 -> keyPressed(KeyEvent.KEYCODE_POUND)
                else -> {
                    Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: $v")
                }
            }
        } else {
            stopTone()
        }
    }

    /**
     * Each key starts a tone with no end time, which sounds until stopTone runs on release or in
     * onPause.
     */
    private fun keyPressed(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_1 -> playTone(ToneGenerator.TONE_DTMF_1, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_2 -> playTone(ToneGenerator.TONE_DTMF_2, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_3 -> playTone(ToneGenerator.TONE_DTMF_3, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_4 -> playTone(ToneGenerator.TONE_DTMF_4, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_5 -> playTone(ToneGenerator.TONE_DTMF_5, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_6 -> playTone(ToneGenerator.TONE_DTMF_6, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_7 -> playTone(ToneGenerator.TONE_DTMF_7, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_8 -> playTone(ToneGenerator.TONE_DTMF_8, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_9 -> playTone(ToneGenerator.TONE_DTMF_9, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_0 -> playTone(ToneGenerator.TONE_DTMF_0, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_POUND -> playTone(ToneGenerator.TONE_DTMF_P, TONE_LENGTH_INFINITE)
            KeyEvent.KEYCODE_STAR -> playTone(ToneGenerator.TONE_DTMF_S, TONE_LENGTH_INFINITE)
        }

        findViewById<ConstraintLayout>(R.id.layout_keypad).performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY
        )
        // A synthetic ACTION_DOWN passed to the digits field makes it insert the digit as it would
        // for a hardware key.
        val event = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        findViewById<DigitsEditText>(R.id.edtDialerKeypad).onKeyDown(keyCode, event)
        val length = findViewById<DigitsEditText>(R.id.edtDialerKeypad).length()
        // The cursor is hidden only when the selection is collapsed at the end. With "12" shown
        // and selection 2..2 it hides, while a cursor placed inside the text stays visible.
        if (length == findViewById<DigitsEditText>(R.id.edtDialerKeypad).selectionStart &&
            length == findViewById<DigitsEditText>(R.id.edtDialerKeypad).selectionEnd
        ) {
            findViewById<DigitsEditText>(R.id.edtDialerKeypad).isCursorVisible = false
        }

    }

    /**
     * super is not called, so Back only closes an open keypad and never leaves the call screen.
     */
    override fun onBackPressed() {
        hideKeypad()
    }

    /**
     * Does nothing unless btnKeypad opened the keypad first.
     */
    private fun hideKeypad() {
        if (isKeypadVisible) {
            isKeypadVisible = false
            findViewById<ConstraintLayout>(R.id.layout_keypad).startAnimation(
                AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
            )
            findViewById<ConstraintLayout>(R.id.layout_keypad).gone()
        }
    }


    /**
     * Undoes onStart and onResume: the timer stops and is dropped, the call-state subscriptions
     * end, and the tone generator is released so that onStart can build a new one.
     */
    override fun onStop() {
        timer?.cancel()
        timer = null
        super.onStop()
        mDisposable.clear()
        synchronized(mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator!!.release()
                mToneGenerator = null
            }
        }
        if (mClearDigitsOnStop) {
            mClearDigitsOnStop = false
            clearDialpad()
        }
    }

    /**
     * Guards mToneGenerator, which onStart, onStop, playTone and stopTone all read or replace.
     */
    private val mToneGeneratorLock = Any()
    private var mToneGenerator: ToneGenerator? = null
    /**
     * Read from the system dial-tone setting in each onResume; false until then, so no local tone
     * is played or stopped before the first resume.
     */
    private var mDTMFToneEnabled = false

    override fun onStart() {
        super.onStart()
        synchronized(mToneGeneratorLock) {
            // Creates the generator only when none exists. If construction throws, it stays null,
            // and playTone and stopTone then just log and return.
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = ToneGenerator(
                        DIAL_TONE_STREAM_TYPE,
                        TONE_RELATIVE_VOLUME
                    )
                } catch (e: RuntimeException) {
                    Log.w(
                        TAG,
                        "Exception caught while creating local tone generator: $e"
                    )
                    mToneGenerator = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        listener()
        // A missing DTMF_TONE_WHEN_DIALING setting counts as 1, so local tones are on by default.
        mDTMFToneEnabled =
            Settings.System.getInt(contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1
    }

    override fun onPause() {
        super.onPause()
        // Stops any tone still sounding, so a key held down while the screen goes away does not
        // keep playing.
        stopTone()
    }

    private var mClearDigitsOnStop = false

    companion object {
        const val ACTION_FROM_INCOMING_CALL = "ACTION_FROM_INCOMING_CALL"
        private val TAG = "KeyboardFragment"

        /**
         * ToneGenerator volume on its 0 to 100 scale.
         */
        private val TONE_RELATIVE_VOLUME = 80

        private val DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF

        /**
         * Any negative duration makes ToneGenerator.startTone play until stopTone is called.
         */
        private val TONE_LENGTH_INFINITE = -1

        private val TONE_LENGTH_MS = 150
    }

    // Sends the DTMF digit to the call, then plays the local tone unless the dial-tone setting is
    // off or the ringer is silent or vibrate
    private fun playTone(tone: Int, durationMs: Int) {
        // Start and stop go to the call back to back, before the setting and ringer checks, so the
        // call gets the digit whether or not a local tone follows.
        OngoingCall.getCall()?.playDtmfTone(getChar(tone))
        OngoingCall.getCall()?.stopDtmfTone()

        if (!mDTMFToneEnabled) {
            return
        }

        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val ringerMode = audioManager.ringerMode
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
            || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
        ) {
            return
        }
        synchronized(mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(
                    TAG,
                    "playTone: mToneGenerator == null, tone: $tone"
                )
                return
            }
            mToneGenerator!!.startTone(tone, durationMs)
        }
    }

    private fun stopTone() {
        // When local tones are disabled none was started, so there is nothing to stop.
        if (!mDTMFToneEnabled) {
            return
        }
        synchronized(mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "stopTone: mToneGenerator == null")
                return
            }
            mToneGenerator!!.stopTone()
        }
    }

    /**
     * Maps a ToneGenerator DTMF constant to the character that Call.playDtmfTone takes. A tone not
     * listed here also gives '#'.
     */
    private fun getChar(tone: Int): Char {
        when (tone) {
            ToneGenerator.TONE_DTMF_0 -> {
                return '0'
            }
            ToneGenerator.TONE_DTMF_1 -> {
                return '1'
            }
            ToneGenerator.TONE_DTMF_2 -> {
                return '2'
            }
            ToneGenerator.TONE_DTMF_3 -> {
                return '3'
            }
            ToneGenerator.TONE_DTMF_4 -> {
                return '4'
            }
            ToneGenerator.TONE_DTMF_5 -> {
                return '5'
            }
            ToneGenerator.TONE_DTMF_6 -> {
                return '6'
            }
            ToneGenerator.TONE_DTMF_7 -> {
                return '7'
            }
            ToneGenerator.TONE_DTMF_8 -> {
                return '8'
            }
            ToneGenerator.TONE_DTMF_9 -> {
                return '9'
            }
            ToneGenerator.TONE_DTMF_S -> {
                return '*'
            }
            ToneGenerator.TONE_DTMF_P -> {
                return '#'
            }
            else -> {
                return '#'
            }
        }

    }
}
