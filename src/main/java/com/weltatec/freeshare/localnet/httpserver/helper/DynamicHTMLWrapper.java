/*
 * Builds the index page. It loads an HTML template from assets and replaces each "####" marker
 * with a table built from the content list. Every row has a thumbnail cell, a name cell and a
 * Download link cell. Text taken from the content models is HTML-escaped. Each link is the content
 * path plus ":content", the suffix RunHttpServer treats as a download request. The quoted
 * attribute values written here are exactly the strings its isPublished searches for. One shared
 * instance is created on the first getInstance call.
 */
package com.weltatec.freeshare.localnet.httpserver.helper;

import android.content.Context;
import android.text.TextUtils;

import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/*
server html wrapper
 */
public class DynamicHTMLWrapper {
    /**
     * String.replace puts the table at every occurrence of this marker in the template.
     */
    public static final String HTML_DYNAMIC_BODY_MARKER = "####";

    public static final String HTML_TAG_TABLE_START = "<table style=\"width:100%\">";
    public static final String HTML_TAG_TABLE_TR_START = "<tr>";
    public static final String HTML_TAG_TABLE_TR_END = "</tr>";
    public static final String HTML_TAG_TABLE_TD_START = "<td>";
    public static final String HTML_TAG_TABLE_TD_END = "</td>";
    public static final String HTML_TAG_TABLE_END = "</table>";
    public static final String HTML_TAG_IMAGE_START = "<img src=";
    public static final String HTML_TAG_IMAGE_END = " width=\"60\" height=\"60\" alt=\"thumb\"/>";
    public static final String HTML_TAG_LINK_START = "<a href=";
    public static final String HTML_TAG_LINK_END = " >Download</a>";
    public static final String HTML_TAG_QUOTE = "\"";
    private static final String AUDIO_THUMB_NAME = "images/ic_file_audio.png";

    private static final String APPLICATION_THUMB_NAME = "images/ic_file_apk.png";
    private static final String DEFAULT_THUMB_NAME = "images/ic_file_unknown.png";
    private static DynamicHTMLWrapper dynamicHTMLWrapper;

    public static DynamicHTMLWrapper getInstance() {
        if (dynamicHTMLWrapper == null) {
            dynamicHTMLWrapper = new DynamicHTMLWrapper();
        }

        return dynamicHTMLWrapper;
    }

    /**
     * Throws whatever reading the asset throws. An empty list yields a table with no rows, and a
     * null list throws when iterated.
     */
    public String getServerScript(Context context,
                                  String serverScriptName,
                                  ArrayList<ContentDataModel> contentDataModels) throws Exception {
        ServerFileUtils fileUtils = ServerFileUtils.getInstance();
        String serverScript = fileUtils.getStringFromAsset(context, serverScriptName);

        StringBuilder contentListTable = new StringBuilder();
        String thumbUrl;
        String linkUrl;
        contentListTable.append(HTML_TAG_TABLE_START);

        for (ContentDataModel contentDataModel : contentDataModels) {
            contentListTable.append(HTML_TAG_TABLE_TR_START);
            contentListTable.append(HTML_TAG_TABLE_TD_START);
            //add thumb image; images and videos carry their own thumbnail
            if (contentDataModel.contentMimeType == MimeMap.CONTENT_MIME_MEDIA_IMAGE
                    || contentDataModel.contentMimeType == MimeMap.CONTENT_MIME_MEDIA_VIDEO) {
                thumbUrl = HTML_TAG_IMAGE_START
                        + HTML_TAG_QUOTE
                        + TextUtils.htmlEncode(String.valueOf(contentDataModel.thumbUrl))
                        + HTML_TAG_QUOTE
                        + HTML_TAG_IMAGE_END;
            } else if (contentDataModel.contentMimeType == MimeMap.CONTENT_MIME_APP) {
                // The fixed icon paths are relative to the page, so a browser asks for
                // "/images/ic_file_apk.png", which RunHttpServer maps to the asset
                // "server/images/ic_file_apk.png".
                thumbUrl = HTML_TAG_IMAGE_START
                        + HTML_TAG_QUOTE
                        + APPLICATION_THUMB_NAME
                        + HTML_TAG_QUOTE
                        + HTML_TAG_IMAGE_END;
            } else if (contentDataModel.contentMimeType == MimeMap.CONTENT_MIME_MEDIA_AUDIO) {
                thumbUrl = HTML_TAG_IMAGE_START
                        + HTML_TAG_QUOTE
                        + AUDIO_THUMB_NAME
                        + HTML_TAG_QUOTE
                        + HTML_TAG_IMAGE_END;
            } else {
                thumbUrl = HTML_TAG_IMAGE_START
                        + HTML_TAG_QUOTE
                        + DEFAULT_THUMB_NAME
                        + HTML_TAG_QUOTE
                        + HTML_TAG_IMAGE_END;
            }

            contentListTable.append(thumbUrl);

            contentListTable.append(HTML_TAG_TABLE_TD_END);
            contentListTable.append(HTML_TAG_TABLE_TD_START);
            //add content name
            contentListTable.append(contentDataModel.contentName == null
                    ? "" : TextUtils.htmlEncode(contentDataModel.contentName));
            contentListTable.append(HTML_TAG_TABLE_TD_END);
            contentListTable.append(HTML_TAG_TABLE_TD_START);

            //add link url
            linkUrl = HTML_TAG_LINK_START
                    + HTML_TAG_QUOTE
                    + TextUtils.htmlEncode(contentDataModel.contentUrl)
                    + ":content"
                    + HTML_TAG_QUOTE
                    + HTML_TAG_LINK_END;

            contentListTable.append(linkUrl);

            contentListTable.append(HTML_TAG_TABLE_TD_END);
            contentListTable.append(HTML_TAG_TABLE_TR_END);
        }
        contentListTable.append(HTML_TAG_TABLE_END);

        return serverScript.replace(HTML_DYNAMIC_BODY_MARKER, contentListTable.toString());
    }

}
