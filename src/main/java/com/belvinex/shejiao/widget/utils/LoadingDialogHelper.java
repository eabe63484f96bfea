/*
 * Keeps at most one ProgressDialog through a lazily created singleton. show dismisses any dialog
 * it still holds, then builds and shows a non-cancelable one for the context and message resource.
 * dismiss closes it and drops the reference.
 */
package com.belvinex.shejiao.widget.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;
    private ProgressDialog dialog;

    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void show(Context context, int messageRes) {
        // Without this, a second show would leave the earlier dialog on screen with no reference
        // to close it.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the field even when the dialog is not showing makes a later dismiss a no-op.
        dialog = null;
    }
}
