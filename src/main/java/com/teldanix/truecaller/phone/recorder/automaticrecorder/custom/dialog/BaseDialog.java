package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Untitled dialog whose subclasses name a layout and bind its views in onCreateView.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        onCreateView(savedInstanceState);
    }

    protected abstract int getLayout();

    protected abstract void onCreateView(Bundle savedInstanceState);
}
