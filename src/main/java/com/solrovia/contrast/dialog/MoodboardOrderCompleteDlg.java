/*
 * Shows a dialog that cannot be cancelled and whose OK button closes it before calling onSuccess.
 */
package com.solrovia.contrast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solrovia.contrast.R;

/**
 * Tells the client that the design album is ordered; OK hands over to the listener.
 */
public class MoodboardOrderCompleteDlg extends Dialog {

    public interface OnOrderCompleteListener {
        void onSuccess();
    }

    public MoodboardOrderCompleteDlg(Context context, final OnOrderCompleteListener listener) {
        super(context);
        setCancelable(false);
        setContentView(R.layout.dialog_moodboard_order_complete);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the listener runs, so the listener can start a new screen without
                // the dialog still showing.
                dismiss();
                listener.onSuccess();
            }
        });
    }
}
