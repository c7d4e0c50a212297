/*
 * Shows a Dialog built elsewhere through a DialogFragment. The caller hands in the dialog with
 * setDialog, and optionally a cancel listener, before the fragment is shown, because
 * onCreateDialog returns whatever was set by then. A cancel runs the framework's own handling
 * first and then the listener.
 */
package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a ready-made Dialog as a fragment, so the fragment manager keeps one dialog per tag.
 */
public class BaseDialogFragment extends DialogFragment {

    private Dialog mContentDialog;
    private DialogInterface.OnCancelListener mCancelListener;

    public void setDialog(Dialog dialog) {
        mContentDialog = dialog;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mContentDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional; with none set, a cancel runs only the fragment's own handling.
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
