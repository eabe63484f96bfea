/*
 * Builds an AlertDialog from string resource ids, shows it at once and returns it so the caller
 * can dismiss it later. showConfirmDialog adds a positive and a negative button, and showTipDialog
 * adds a single button.
 */
package com.belvinex.shejiao.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app's alert dialogs.
 */
public class AlertDialogHelper {
    public static AlertDialog showConfirmDialog(Context context, int titleRes, int messageRes,
            int positiveRes, DialogInterface.OnClickListener positiveListener,
            int negativeRes, DialogInterface.OnClickListener negativeListener) {
        // A null listener still shows its button; as with any AlertDialog button, a click then
        // only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, positiveListener)
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }

    public static AlertDialog showTipDialog(Context context, int titleRes, int messageRes, int okRes,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(okRes, listener)
                .show();
    }
}
