/*
 * Holds a directory path together with the list state saved for it.
 */
package com.weltatec.freeshare.media.datamodel;

import android.os.Parcelable;

public class FileTreeDataModel {
	public String contentUrl = null;
	public Parcelable listState = null;
}
