package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog.DialogCustom

class MyAlertDialog {

    companion object {
        /**
         * Builds a confirm dialog; the caller shows it. "Yes" hands the dialog to the listener,
         * which decides when to dismiss it, and "No" just dismisses.
         */
        fun dialog(activity: Activity, message: String, listener: DialogCustom.OnClickListener): Dialog {
            return AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Yes") { dialog, _ -> listener.OnClick(dialog as Dialog) }
                .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                .create()
        }
    }
}
