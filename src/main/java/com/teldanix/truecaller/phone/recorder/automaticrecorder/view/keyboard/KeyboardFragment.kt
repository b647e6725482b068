/*
 * A dialpad screen that turns key presses into digits in a text field, plays DTMF tones, searches
 * contacts as the number is typed, and places calls. Key views report press and release through
 * onPressed, which maps each view id to a key code for keyPressed; keyPressed plays a tone, gives
 * haptic feedback and hands the key to the digits field. Each text change goes to the view model,
 * and its LiveData result rebuilds the results list. A chosen contact or a call button sends the
 * number either to a plain call intent or to a SIM chooser. The tone generator is created in
 * onStart and released in onStop under one lock; the tone setting is read in onResume, so no tone
 * plays until the fragment has resumed.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.DigitsEditText
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DialerUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.IntentUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.fadeIn
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.fadeOut
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.hideToBottom
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.invisible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.showFromBottom
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.MyTextWatcher
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.CallRecorderActivity
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The fragment is its own listener for three sources: contact rows (it is passed to each
 * ContactQueryAdapter), key press and release on every key, and the long click on the 0 key.
 */
class KeyboardFragment : Fragment(), ContactQueryAdapter.ContactQueryListener,
    KeyBoardView.OnPressedListener, View.OnLongClickListener {
    companion object {
        /**
         * Tones go to the DTMF stream, so their loudness follows that stream's volume.
         */
        private const val DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF
        /**
         * Relative volume passed to the ToneGenerator constructor, on its 0 to 100 scale.
         */
        private const val TONE_RELATIVE_VOLUME = 80

        /**
         * A negative duration makes ToneGenerator play until stopTone, so a tone lasts as long as
         * the key is held.
         */
        private const val TONE_LENGTH_INFINITE = -1
        private const val TAG = "KeyboardFragment"
    }

    private val viewModel by lazy {
        // Scoped to this fragment, so the query LiveData observed in listener belongs to this
        // screen.
        ViewModelProvider(this)[KeyboardViewModel::class.java]
    }
    private val telephonyInfo by lazy {
        // Lazy because requireContext needs an attached fragment; it is first read in initView,
        // after the view exists.
        TelephonyInfo.getInstance(requireContext())
    }
    /**
     * Order is 1 to 9, then 0, star (key10) and pound (key11), matching the mapping in onPressed.
     * An id added here must also be added there, or its press is only logged.
     */
    val buttonIds = intArrayOf(
        R.id.key1,
        R.id.key2,
        R.id.key3,
        R.id.key4,
        R.id.key5,
        R.id.key6,
        R.id.key7,
        R.id.key8,
        R.id.key9,
        R.id.key0,
        R.id.key10,
        R.id.key11
    )

    /**
     * Set by closeMainBoard and cleared by openMainBoard; the scroll listener reads it.
     */
    private var isDialpadClosed = false

    // determines if we want to playback local DTMF tones.
    private var mDTMFToneEnabled = false

    /**
     * One lock guards every read and write of mToneGenerator, whether it comes from a lifecycle
     * callback or from playing or stopping a tone.
     */
    private val mToneGeneratorLock = Any()
    private var mToneGenerator: ToneGenerator? = null

    private var mClearDigitsOnStop = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.keyboard_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three helpers call requireView, so they can only run once the layout is inflated.
        super.onViewCreated(view, savedInstanceState)
        initView()
        initKeyBoardPressed()
        listener()
    }

    /**
     * Shows exactly one kind of call control: the two-SIM button group on dual-SIM devices,
     * otherwise the single call button.
     */
    private fun initView() {
        if (telephonyInfo.isDualSIM) {
            requireView().findViewById<Group>(R.id.groupDualSim).visible()
            requireView().findViewById<AppCompatImageView>(R.id.btnCall).gone()
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.btnCall).visible()
            requireView().findViewById<Group>(R.id.groupDualSim).gone()
        }
    }

    private fun listener() {
        requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
            .addTextChangedListener(object : MyTextWatcher() {
                // Empty text hides the backspace button and the results list, but the query still
                // runs, with an empty string. For example, typing "5" and deleting it hides the
                // list and queries with "".
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        if (s.isEmpty()) {
                            requireView().findViewById<AppCompatImageView>(R.id.btnBackspace)
                                .invisible()

                            requireView().findViewById<RecyclerView>(R.id.rvResult)
                                .invisible()
                        } else {
                            requireView().findViewById<AppCompatImageView>(R.id.btnBackspace)
                                .visible()
                            requireView().findViewById<RecyclerView>(R.id.rvResult)
                                .visible()
                        }
                        viewModel.queryContact(s.toString())
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.btnBackspace)
                            .invisible()
                    }
                }
            })

        // A new adapter is built for each emitted list instead of updating the old one. Passing
        // this fragment routes row taps to onItemContactSelected.
        viewModel.contactQuery.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.rvResult).adapter =
                ContactQueryAdapter(it, this)
        }

        requireView().findViewById<RecyclerView>(R.id.rvResult)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // isDialpadClosed makes a drag close the dialpad only once until it is
                    // reopened.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isDialpadClosed) {
                        closeMainBoard()
                    }
                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.btnBackspace)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Backspace goes through the same path as the keys. KEYCODE_DEL matches no
                    // tone, so the field gets only haptic feedback and a delete key event.
                    keyPressed(KeyEvent.KEYCODE_DEL)
                }
            })

        requireView().findViewById<CircleImageView>(R.id.btnOpenDialpad)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openMainBoard()
                }
            })

        requireView().findViewById<CircleImageView>(R.id.btnRecorder)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(requireContext(), CallRecorderActivity::class.java))
                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.btnCall)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads the raw field text, which may be empty, and passes it on without
                    // checking it.
                    val phone = requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
                        .text.toString()
                    callAction(phone)
                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.btnCallSim1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                // true picks SIM 1. Each SIM button reads the number from the field inside
                // callAction.
                callAction(true)
                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.btnCallSim2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callAction(false)
                }
            })
    }

    override fun onItemContactSelected(contactData: ContactData) {
        // Only the first number of the contact is dialled; a contact with no numbers is ignored.
        val phones = contactData.phoneList
        if (phones.isNotEmpty()) {
            callAction(phones[0].mainData)
        }
    }

    private fun callAction(phone: String) {
        if (telephonyInfo.isDualSIM) {
            // Requires the host activity to be a BaseActivity, because the cast here throws for
            // any other activity.
            DualSimUtil.showDialogChooseSim(requireActivity() as BaseActivity, phone)
        } else {
            // Single-SIM path: a call intent is built from the number and launched through the
            // helper that shows an error toast on failure.
            val intent = IntentUtil.CallIntentBuilder(phone).build()
            DialerUtils.startActivityWithErrorToast(requireContext(), intent)
        }
    }

    private fun callAction(isSim1: Boolean) {
        // Sends the current field text with the chosen SIM, true for SIM 1 and false for SIM 2,
        // without asking the user.
        DualSimUtil.chooseSim(
            requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
                .text.toString(), isSim1
        )
    }

    private fun closeMainBoard() {
        // The flag is set before the slide-out starts, so further drag events during the animation
        // do not call this again.
        isDialpadClosed = true
        requireView().findViewById<ConstraintLayout>(R.id.lnMainBoard).hideToBottom()

        requireView().findViewById<CircleImageView>(R.id.btnOpenDialpad).fadeIn()
    }

    private fun openMainBoard() {
        isDialpadClosed = false
        // Slides the keypad back up and fades out the button that reopened it.
        requireView().findViewById<ConstraintLayout>(R.id.lnMainBoard).showFromBottom()
        requireView().findViewById<CircleImageView>(R.id.btnOpenDialpad).fadeOut()
    }

    private fun initKeyBoardPressed() {
        for (id in buttonIds) {
            // Every key, including 0, gets press and release callbacks; only key0 also gets a long
            // click below.
            requireView().findViewById<KeyBoardView>(id).setOnPressedListener(this)
        }

        // ...but also the 0 key has a long-press action, too:
        requireView().findViewById<KeyBoardView>(R.id.key0).setOnLongClickListener(this)

    }

    private fun clearDialpad() {
        // Empties the digits field, which fires afterTextChanged with empty text and so hides the
        // backspace button and results.
        requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)?.text?.clear()
    }

    override fun onPressed(v: View?, pressed: Boolean) {
        // A null view is ignored. Press maps the id to a key code; release stops the endless tone
        // the press started.
        v?.let {
            if (pressed) {
                // when the key is pressed, we just send the DTMF tone.
                val keyCode = when (it.id) {
                    R.id.key1 -> KeyEvent.KEYCODE_1
                    R.id.key2 -> KeyEvent.KEYCODE_2
                    R.id.key3 -> KeyEvent.KEYCODE_3
                    R.id.key4 -> KeyEvent.KEYCODE_4
                    R.id.key5 -> KeyEvent.KEYCODE_5
                    R.id.key6 -> KeyEvent.KEYCODE_6
                    R.id.key7 -> KeyEvent.KEYCODE_7
                    R.id.key8 -> KeyEvent.KEYCODE_8
                    R.id.key9 -> KeyEvent.KEYCODE_9
                    R.id.key0 -> KeyEvent.KEYCODE_0
                    R.id.key10 -> KeyEvent.KEYCODE_STAR
                    R.id.key11 -> KeyEvent.KEYCODE_POUND
                    else -> {
                        Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: $view")
                        // Returning here skips keyPressed, so an unknown view adds no digit and
                        // plays no tone.
                        return
                    }
                }
                keyPressed(keyCode)

            } else {
                stopTone()
            }
        }
    }

    /**
     * Handle key press
     *
     * @param keyCode
     *            the keycode of the pressed key
     */
    private fun keyPressed(keyCode: Int) {
        val view = view
        // A null view (after the view is destroyed) or a nonzero translationY drops the key before
        // any tone, feedback or text change.
        if (view == null || view.translationY != 0f) {
            return
        }
        // if translationY is not 0, the dialpad is not visible.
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
            else -> {}
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // A fresh ACTION_DOWN event is fed to the field's onKeyDown, so the field handles it as a
        // typed key. KEYCODE_STAR adds '*', and KEYCODE_DEL deletes.
        val event = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
            .onKeyDown(keyCode, event)

        // If the cursor is at the end of the text we hide it.
        val length =
            requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad).length()
        // Both selection ends must equal the length. For example, with "123" and the selection at
        // 3..3 the cursor is hidden. Nothing in this class turns it back on.
        if (length == requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad).selectionStart &&
            length == requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad).selectionEnd
        ) {
            requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad).setCursorVisible(false)
        }
    }

    override fun onStart() {
        super.onStart()

        // Load up the ToneGenerator used for playing DTMF tones, but only if
        // it doesn't exist yet.
        synchronized(mToneGeneratorLock) {
            if (mToneGenerator == null) {
                // The constructor can throw a RuntimeException. The generator then stays null, and
                // playTone and stopTone log and return until a later onStart succeeds.
                mToneGenerator = try {
                    ToneGenerator(
                        DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME
                    )
                } catch (e: RuntimeException) {
                    Log.w(
                        TAG,
                        "Exception caught while creating local tone generator: $e"
                    )
                    null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing setting defaults to 1, which counts as enabled. It is read again on each
        // resume, so a change made in system settings applies when the user returns.
        mDTMFToneEnabled = Settings.System.getInt(
            requireActivity().contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1
        ) == 1

    }

    override fun onPause() {
        // Stops a tone whose key was still held when the fragment left the screen, since an
        // endless tone would not end by itself.
        super.onPause()
        // stop the tone if it's playing:
        stopTone()
    }

    override fun onStop() {
        super.onStop()

        synchronized(mToneGeneratorLock) {
            if (mToneGenerator != null) {
                // Releasing frees the generator's audio resources; setting it to null lets the
                // next onStart build a new one.
                mToneGenerator!!.release()
                mToneGenerator = null
            }
        }

        // clearDialpad runs only when this flag is set, and the flag is reset first.
        if (mClearDigitsOnStop) {
            mClearDigitsOnStop = false
            clearDialpad()
        }
    }

    /**
     * Three checks in turn: the tone setting, the ringer mode, then whether a generator exists.
     * Every caller here passes TONE_LENGTH_INFINITE, so the tone ends only through stopTone.
     */
    private fun playTone(tone: Int, durationMs: Int) {
        // if local tone playback is disabled, just return.
        if (!mDTMFToneEnabled) {
            return
        }

        // Also do nothing if the phone is in silent or vibrate mode.
        val audioManager =
            requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE ->                 // Silent mode:  definitely shouldn't play any tones.
                return
        }

        synchronized(mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "playTone: mToneGenerator == null, tone: $tone")
                return
            }

            mToneGenerator?.startTone(tone, durationMs)
        }
    }

    /**
     * Stop the tone if it is played.
     */
    private fun stopTone() {
        // if local tone playback is disabled, just return.
        if (!mDTMFToneEnabled) {
            return
        }
        synchronized(mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "stopTone: mToneGenerator == null")
                return
            }

            mToneGenerator?.stopTone()
        }
    }

    override fun onLongClick(v: View): Boolean {
        // Example: text "120" with the cursor at 3. The press of 0 already added the last '0', so
        // index 2 is deleted, giving "12", and the plus key then adds '+', giving "12+". If the
        // character before the cursor is not '0', nothing is deleted and '+' is still added.
        if (v.id == R.id.key0) {
            // Long-pressing on the zero key ("0 +").  This enters a '+' instead of a zero.
            val select_start =
                requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad).selectionStart
            if (select_start > 0 && '0' == requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
                    .text[select_start - 1]
            ) {
                // Remove the 0 since we want to input '+' instead.
                requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
                    .setSelection(select_start)
                requireView().findViewById<DigitsEditText>(R.id.edtDialerKeypad)
                    .text.delete(select_start - 1, select_start)
            }
            keyPressed(KeyEvent.KEYCODE_PLUS)

            // '+' has no tone of its own; make sure no tone keeps playing.
            stopTone()
            // Returning true consumes the long press; any other view returns false, so its normal
            // handling goes on.
            return true
        }
        return false
    }
}
