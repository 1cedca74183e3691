/*
 * Shows a two-button confirmation dialog whose positive button runs a callback.
 */
package com.cyvitra.aiyue.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /**
     * Callback for the confirm button only; cancel has no hook.
     */
    public interface OnClick {
        void onClick();
    }

    /**
     * The cancel button has no listener, so it only closes the dialog; onClick runs on confirm and
     * must not be null.
     */
    public static void showDialog(Context context, String message, String cancelText, String okText, final OnClick onClick) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.onClick();
                    }
                })
                .show();
    }
}
