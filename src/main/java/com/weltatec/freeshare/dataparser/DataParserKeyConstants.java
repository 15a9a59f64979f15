/*
 * JSON key names shared by the encoding and decoding methods of NodeDataParser.
 */
package com.weltatec.freeshare.dataparser;

public class DataParserKeyConstants {

    public static final String NAME_PARSER_KEY = "name";
    public static final String IMAGE_PARSER_KEY = "img";
    public static final String SSID_PARSER_KEY = "ssid";
    public static final String BSSID_PARSER_KEY = "bssid";
    public static final String SIGNAL_TYPE_PARSER_KEY = "sigType";
    public static final String VERSION_PARSER_KEY = "version";
}
