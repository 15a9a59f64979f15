/*
 * Turns a node's network and profile fields into a JSON string, and reads such strings back into
 * one static object shared by all callers. setNodeData parses a string, keeps it, and reports
 * whether all six keys are present; getString then reads a key from the last string that parsed.
 * Both methods lock on the class, but each call locks on its own, so another thread's setNodeData
 * between a caller's set and get changes what the get returns. Errors are caught and printed:
 * encoding then gives null, setNodeData gives false, and getString gives null.
 */
package com.weltatec.freeshare.dataparser;

import org.json.JSONObject;

import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.BSSID_PARSER_KEY;
import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.IMAGE_PARSER_KEY;
import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.NAME_PARSER_KEY;
import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.SIGNAL_TYPE_PARSER_KEY;
import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.SSID_PARSER_KEY;
import static com.weltatec.freeshare.dataparser.DataParserKeyConstants.VERSION_PARSER_KEY;

public class NodeDataParser {

    /**
     * Kept between calls, so getString always reads whatever setNodeData last stored.
     */
    private static JSONObject mJsonObject = null;

    /*********** JSON ENCODING PART *************************************************************************/

    public static String encodeNodeData(String ssid, String bssid, String name, String img, String sigType, String version) {

        // Stays null if building the JSON throws.
        String encodedData = null;

        try {

            JSONObject jsonObject = new JSONObject();

            // A null argument leaves its key out of the object, so setNodeData reports the
            // resulting string invalid.
            jsonObject.put(SSID_PARSER_KEY, ssid);
            jsonObject.put(BSSID_PARSER_KEY, bssid);
            jsonObject.put(NAME_PARSER_KEY, name);
            jsonObject.put(IMAGE_PARSER_KEY, img);
            jsonObject.put(SIGNAL_TYPE_PARSER_KEY, sigType);
            jsonObject.put(VERSION_PARSER_KEY, version);

            encodedData = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedData;
    }


    /******** JSON Decoding PART ***********************************************************************/

    public static synchronized boolean setNodeData(String data) {

        boolean isValid = false;

        try {

            // A string that fails to parse throws before this assignment, so the previously parsed
            // object stays and getString keeps reading it; a string that parses but lacks keys
            // still replaces it.
            mJsonObject = new JSONObject(data);

            // A valid node object carries every parser key
            if (mJsonObject.has(SSID_PARSER_KEY) && mJsonObject.has(BSSID_PARSER_KEY) && mJsonObject.has(NAME_PARSER_KEY) && mJsonObject.has(IMAGE_PARSER_KEY) && mJsonObject.has(SIGNAL_TYPE_PARSER_KEY) && mJsonObject.has(VERSION_PARSER_KEY)) {

                isValid = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * Static and synchronized, so it takes the same class lock as setNodeData.
     */
    public synchronized static String getString(String nodeParserKey) {

        String data = null;

        try {

            if (mJsonObject != null) {
                // A missing key throws, and the catch below turns that into a null result.
                data = mJsonObject.getString(nodeParserKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
