/*
 * A waiting dialog with no title and a transparent window background, which back presses and
 * outside touches cannot close. A flag guards show, dismiss and cancel, so a repeated call of the
 * same kind does nothing until the opposite one has run.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;

import java.util.Objects;

public class DialogWaiting extends Dialog {
    /**
     * True between show() and the next dismiss(); all three overrides check it.
     */
    private boolean isShow;

    public DialogWaiting(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.alert_dialog_waiting);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
    }

    @Override
    public void show() {
        if (isShow) {
            return;
        }
        isShow = true;
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShow) {
            return;
        }
        isShow = false;
        super.dismiss();
    }

    @Override
    public void cancel() {
        if (!isShow) {
            return;
        }
        // Dialog.cancel() ends in the overridden dismiss(), which clears the flag and dismisses.
        super.cancel();
    }
}
