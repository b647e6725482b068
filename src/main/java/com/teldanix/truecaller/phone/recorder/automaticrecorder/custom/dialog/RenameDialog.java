/*
 * Asks for a new name and hands it to the listener given at construction. The cancel button only
 * dismisses, while the block button rejects a blank entry with a toast.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R;

public class RenameDialog extends BaseDialog {
    private TextView cancel;
    private TextView block;
    private EditText edtRename;
    public RenameDialog.OnRenameListener mListener;

    public RenameDialog(Context context, int theme, RenameDialog.OnRenameListener listener) {
        super(context, theme);
        mListener = listener;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        cancel = findViewById(R.id.cancel);
        block = findViewById(R.id.block);
        edtRename = findViewById(R.id.edtBlock);
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.block).setOnClickListener(view -> {
            // The text is trimmed both for this check and for the value passed on, so spaces alone
            // are rejected and " call 1 " is delivered as "call 1".
            if (edtRename.getText().toString().trim().isEmpty()) {
                Toast.makeText(getContext(), "Please enter name!", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed before onSuccess runs, so the listener is called with
                // the dialog already closed.
                dismiss();
                mListener.onSuccess(edtRename.getText().toString().trim());
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.rename_dialog;
    }

    public interface OnRenameListener {
        void onSuccess(String name);
    }
}
