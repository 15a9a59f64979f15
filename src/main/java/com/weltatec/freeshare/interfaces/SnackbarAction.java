/*
 * One callback, run when the snackbar's action is clicked.
 */
package com.weltatec.freeshare.interfaces;

public interface SnackbarAction {
    void onClick();
}
