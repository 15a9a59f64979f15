/*
 * Callback through which a fragment reports an item being selected or deselected, along with its
 * row view.
 */
package com.weltatec.freeshare.media.interfaces;

import android.view.View;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

public interface OnContentSelectionListener {
	public void onSelectionChanged(ContentDataModel contentsDataModel, boolean isSelected, View view);	
}
