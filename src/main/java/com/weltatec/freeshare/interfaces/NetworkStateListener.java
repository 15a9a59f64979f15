/*
 * One callback, run once the network connection is made.
 */
package com.weltatec.freeshare.interfaces;

public interface NetworkStateListener {
    void onConnected();
}
