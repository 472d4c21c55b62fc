/*
 * Pull-parses a version file from the stream into a VersionInfo, scanning every start tag and
 * filling the matching field from its trimmed text. The caller keeps ownership of the stream.
 */
package com.ixtemex.lawyer.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析版本文件：
 * &lt;update&gt;&lt;versionCode/&gt;&lt;displayMessage/&gt;&lt;downloadURL/&gt;&lt;apkName/&gt;&lt;/update&gt;
 */
public class XMLParserUtil {

    public static VersionInfo getUpdateInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        VersionInfo info = new VersionInfo();
        // Tags match at any depth. A repeated tag overwrites the earlier value, and an absent tag
        // leaves the default.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("versionCode".equals(name)) {
                // Non-numeric text makes parseInt throw NumberFormatException, which leaves the
                // method through its throws clause.
                info.setVersionCode(Integer.parseInt(parser.nextText().trim()));
            } else if ("displayMessage".equals(name)) {
                info.setDisplayMessage(parser.nextText().trim());
            } else if ("downloadURL".equals(name)) {
                info.setDownloadURL(parser.nextText().trim());
            } else if ("apkName".equals(name)) {
                info.setApkName(parser.nextText().trim());
            }
        }
        return info;
    }
}
