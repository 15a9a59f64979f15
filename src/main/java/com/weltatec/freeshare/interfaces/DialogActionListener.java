/*
 * One callback, run when the dialog's positive button is clicked.
 */
package com.weltatec.freeshare.interfaces;

public interface DialogActionListener {
    void onPositiveClick();
}
