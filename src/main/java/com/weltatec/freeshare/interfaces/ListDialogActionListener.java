/*
 * One callback, given the index of the list item chosen.
 */
package com.weltatec.freeshare.interfaces;

public interface ListDialogActionListener {
    void onItemSelected(int itemIndex);
}
