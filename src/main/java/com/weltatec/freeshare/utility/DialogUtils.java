package com.weltatec.freeshare.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.weltatec.freeshare.interfaces.DialogActionListener;
import com.weltatec.freeshare.interfaces.InputDialogActionListener;
import com.weltatec.freeshare.interfaces.ListDialogActionListener;

/**
 * Builds and shows the app's dialogs; a negative button only closes its dialog.
 */
public class DialogUtils {

    /**
     * Shows an edit box holding the given text; the positive button hands on the entered text.
     */
    public static void showInputDialog(Activity activity, String positiveTitle, String negativeTitle,
                                       String text, final InputDialogActionListener listener) {
        final EditText editText = new EditText(activity);
        editText.setText(text);
        new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick(editText.getText().toString());
                    }
                })
                .setNegativeButton(negativeTitle, null)
                .show();
    }

    /**
     * Asks a yes/no question; the title may be null.
     */
    public static void showDialogPrompt(Activity activity, String title, String message, String positiveTitle,
                                        String negativeTitle, final DialogActionListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(negativeTitle, null)
                .show();
    }

    /**
     * Shows a message with a single action button; it can't be dismissed without that action.
     */
    public static void showActionDialog(Activity activity, String title, String message, String actionTitle,
                                        final DialogActionListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(actionTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .show();
    }

    /**
     * Lists the items; the index of the picked one is handed on.
     */
    public static void showListDialog(Activity activity, String title, String[] items,
                                      final ListDialogActionListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemSelected(which);
                    }
                })
                .show();
    }

    /**
     * Shows an indeterminate progress dialog and returns it so the caller can dismiss it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }
}
