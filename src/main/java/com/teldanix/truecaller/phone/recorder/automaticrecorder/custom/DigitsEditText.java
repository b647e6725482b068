package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Dialpad number field. Digits come from the on-screen keys, so focusing it never brings up the
 * soft keyboard.
 */
public class DigitsEditText extends AppCompatEditText {

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    /**
     * AppCompatEditText marks this nullable; once constructed the field always holds an
     * Editable, so the dialpad code edits it directly.
     */
    @NonNull
    @Override
    public Editable getText() {
        return super.getText();
    }
}
