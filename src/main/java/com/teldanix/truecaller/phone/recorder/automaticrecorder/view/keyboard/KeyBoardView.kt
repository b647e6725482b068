package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A dialpad key. Touch down and release reach the listener through setPressed, so a tone can start
 * on press and stop on release.
 */
class KeyBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnPressedListener {
        fun onPressed(view: View?, pressed: Boolean)
    }

    private var onPressedListener: OnPressedListener? = null

    init {
        // A key takes touches even without a click listener, so it gets a pressed state.
        isClickable = true
    }

    fun setOnPressedListener(listener: OnPressedListener) {
        onPressedListener = listener
    }

    /**
     * Called by the framework with true on touch down and false once the touch is released or
     * cancelled.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        onPressedListener?.onPressed(this, pressed)
    }
}
