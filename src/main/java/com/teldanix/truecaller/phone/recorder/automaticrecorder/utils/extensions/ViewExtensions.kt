package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.Glide4Engine
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.animation.AnimUtils

/**
 * Placeholder backgrounds for avatars without a photo, picked by the item's random value (0..4).
 */
private val AVATAR_COLORS = intArrayOf(
    0xFFEF5350.toInt(), 0xFF42A5F5.toInt(), 0xFF66BB6A.toInt(), 0xFFFFA726.toInt(), 0xFFAB47BC.toInt()
)

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.fadeIn() {
    AnimUtils.getInstance().fadeIn(this)
}

fun View.fadeOut() {
    AnimUtils.getInstance().fadeOut(this)
}

/**
 * Slides the view up from below its own height into place. Cancelling first drops a pending
 * hideToBottom, whose end action would otherwise hide the view again.
 */
fun View.showFromBottom() {
    animate().cancel()
    visible()
    translationY = height.toFloat()
    animate().translationY(0f)
}

/**
 * Slides the view down by its own height, then leaves it GONE.
 */
fun View.hideToBottom() {
    animate().translationY(height.toFloat()).withEndAction { gone() }
}

fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun ImageView.setImage(resId: Int) {
    setImageResource(resId)
}

/**
 * photo may be a Uri, a path or a drawable id; null or a failed load shows the user holder icon.
 */
fun ImageView.setImageAvatar(photo: Any?) {
    Glide4Engine().loadImageAvatar(this, photo)
}

/**
 * Without a photo the user icon sits on a circle coloured by random, so rows tell apart.
 */
fun ImageView.setImageAvatar(photo: Any?, random: Int) {
    background = if (photo == null) GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(AVATAR_COLORS[random % AVATAR_COLORS.size])
    } else null
    Glide4Engine().loadAvatarOriginal(this, photo)
}
