/*
 * Wraps one non-cancellable Dialog with a transparent window background and the progress_dialog
 * layout. Show and hide check isShowing first, so repeated calls do nothing.
 */
package com.fendeto.Classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.fendeto.R;

/**
 * The loading spinner the screens show while a request runs.
 */
public class ProgressBar {
    Dialog dialog;

    public ProgressBar(Context context) {
        dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.progress_dialog);
        // Not cancellable, so the back key cannot close it; only hideDiaolg does.
        dialog.setCancelable(false);
    }

    public void showDialog() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void hideDiaolg() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
