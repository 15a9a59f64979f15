/*
 * Constants shared across the app: a file-state code, short string pieces, a network name prefix,
 * a header file name, preference keys, and folder paths relative to one home folder. Each folder
 * path joins its name to HOME_DIRECTORY with the platform separator.
 */
package com.weltatec.freeshare.data.constant;

import java.io.File;

public class AppConstants {

    /**
     * A value for SendReceiveDataModel.fileState, which starts at -1 before any state is set.
     */
    public static final int FILE_STATE_DONE = 1;
    public static final String SPACE_STRING = " ";
    public static final String EMPTY_STRING = "";
    public static final String NETWORK_NAME_PREFIX = "Fs";
    public static final String HEADER_FILE_NAME = "headerData.ser";
    public static final String HOME_DIRECTORY = "Free Share";
    /**
     * With "/" as the separator this is "Free Share/.system", and the leading dot marks a hidden
     * folder by Unix convention.
     */
    public static final String SYSTEM_DIRECTORY = HOME_DIRECTORY + File.separator + ".system";
    public static final String IMAGE_DIRECTORY = HOME_DIRECTORY + File.separator + "Images";
    public static final String VIDEO_DIRECTORY = HOME_DIRECTORY + File.separator + "Videos";
    public static final String APP_DIRECTORY = HOME_DIRECTORY + File.separator + "Apps";
    public static final String MUSIC_DIRECTORY = HOME_DIRECTORY + File.separator + "Musics";
    public static final String FILES_DIRECTORY = HOME_DIRECTORY + File.separator + "Files";


    //###### KEYS ###########
    public static final String WIFI_STATUS_KEY = "wifiStatusKey";
    /**
     * Key names kept apart from PrefKey, which holds the stored device-name key.
     */
    public static final String SELECTED_LIST_KEY = "selectedListKey";


    //############ SPECIAL STRINGS #########
    public static final String NEWLINE_STRING = "\n";
    public static final String SLASH_STRING = "/";
    public static final String FIRST_BRACE_END_STRING = ")";
    public static final String FIRST_BRACE_START_STRING = "(";
}
