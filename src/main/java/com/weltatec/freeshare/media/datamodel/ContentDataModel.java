package com.weltatec.freeshare.media.datamodel;

import java.io.Serializable;

/**
 * Class object to contain files common properties for storing each file with its properties.
 */
public class ContentDataModel implements Serializable {
	/**
	 * Fields stay null, -1 or 0 until filled; -1 in contentMimeType and fileTypeIconResourceCode
	 * means no value was set.
	 */
	public String contentName = null; //name shown in list
	public int contentMimeType = -1; //useful for sorted view
	public String contentSizeLabel = null; //size in MB's
	public long contentSizeLong = 0;
	public String contentUrl = null; //parsed Url to get file
	public String thumbUrl = null; //in case of video, cropped frame
	/**
	 * Flipped by MyBaseFragment.selectionManager, which also updates the row marker.
	 */
	public boolean isContentSelected = false; //to determine if this content is selected
	public String mediaDuration = null; //audio/video duration

	//music related
	public String musicArtistName = null;	//required for music	

	//app related
	public String applicationPackageName = null;	//required for installed apps

	//file related
	public int fileTypeIconResourceCode = -1;
}
