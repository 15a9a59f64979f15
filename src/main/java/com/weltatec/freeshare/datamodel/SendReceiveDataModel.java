/*
 * Content model extended with per-transfer UI state: the row's views, progress and file state.
 */
package com.weltatec.freeshare.datamodel;

import android.widget.Button;
import android.widget.ProgressBar;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

public class SendReceiveDataModel extends ContentDataModel {

    /**
     * Set and cleared by the adapter on bind; it is null while no visible row shows this model.
     */
    public ProgressBar progressBar = null;

    public Button fileActionButton = null;
    public int fileSendReceiveProgress = 0;
    public int fileState = -1;

}
