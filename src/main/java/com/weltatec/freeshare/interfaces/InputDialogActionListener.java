/*
 * One callback, given the text entered when the positive button is clicked.
 */
package com.weltatec.freeshare.interfaces;

public interface InputDialogActionListener {
    void onPositiveClick(String text);
}
