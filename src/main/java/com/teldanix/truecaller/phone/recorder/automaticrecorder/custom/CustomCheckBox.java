package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box whose listener hears only the user's taps. Rows set the stored state with
 * setChecked while binding, before they replace the previous row's listener, so a listener that
 * also heard setChecked would write the new row's state into the old row's item.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox box, boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A tap (performClick) toggles through here; setChecked from code does not.
     */
    @Override
    public void toggle() {
        super.toggle();
        if (listener != null) listener.onCheckedChanged(this, isChecked());
    }
}
