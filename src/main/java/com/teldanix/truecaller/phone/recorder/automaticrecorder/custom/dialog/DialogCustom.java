package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog;

import android.app.Dialog;

/**
 * Callbacks shared by the app's dialogs.
 */
public class DialogCustom {

    public interface OnClickListener {
        void OnClick(Dialog dialog);
    }
}
