/*
 * Callbacks for two menu outcomes: the action canceled, or sent.
 */
package com.weltatec.freeshare.interfaces;

public interface ActionMenuListener {
    void onActionCanceled();

    void onActionSend();
}
