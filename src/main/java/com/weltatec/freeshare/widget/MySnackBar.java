/*
 * Keeps one shared Snackbar wrapper: create builds a Snackbar with yellow action text and white
 * message text, setActionListener attaches an action whose clicks go to a SnackbarAction, and show
 * displays it. View, text, duration and action are remembered, so a show after dismiss rebuilds
 * the Snackbar with the same settings.
 */
package com.weltatec.freeshare.widget;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.interfaces.SnackbarAction;

public class MySnackBar {

    /**
     * Last settings, kept so show can rebuild the Snackbar after dismiss.
     */
    private View view;
    private String text;
    private String actionTitle;
    private int duration;

    private static MySnackBar mySnackBar = null;
    private Snackbar mSnackbar = null;
    private SnackbarAction snackbarAction;

    public static MySnackBar getInstance() {
        if (mySnackBar == null) {
            mySnackBar = new MySnackBar();
        }
        return mySnackBar;
    }

    public void create(View view, String text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
        mSnackbar = Snackbar.make(view, text, duration);
        mSnackbar.setActionTextColor(Color.YELLOW);
        ((TextView) mSnackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
    }

    public void setActionListener(SnackbarAction snackbarAction, String actionTitle) {
        this.snackbarAction = snackbarAction;
        this.actionTitle = actionTitle;
        if (mSnackbar != null) {
            mSnackbar.setAction(actionTitle, new SnackbarActionClickListener(snackbarAction));
        }
    }

    public void updateText(String text) {
        if (mSnackbar != null) {
            // The text is stored only while a Snackbar exists, so calling this after dismiss
            // leaves the rebuilt Snackbar with the older text.
            this.text = text;
            mSnackbar.setText(text);
        }
    }

    public void show() {
        if (mSnackbar != null) {
            mSnackbar.show();
        } else {
            // Rebuild the snackbar from the last settings after it was dismissed
            create(view, text, duration);
            setActionListener(snackbarAction, actionTitle);
            // This recursive call finds mSnackbar set by create and shows it.
            show();
        }
    }

    public void dismiss() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            // Clearing the reference makes the next show rebuild rather than reuse the dismissed
            // Snackbar.
            mSnackbar = null;
        }
    }

    private class SnackbarActionClickListener implements View.OnClickListener {

        private SnackbarAction snackbarAction;

        public SnackbarActionClickListener(SnackbarAction snackbarAction) {
            this.snackbarAction = snackbarAction;
        }

        @Override
        public void onClick(View v) {
            snackbarAction.onClick();
        }
    }

}
