/*
 * Plain holder for one parsed version file, filled by XMLParserUtil.getUpdateInfo. The string
 * fields start empty, so a tag missing from the file reads as empty text rather than null, and
 * versionCode stays 0.
 */
package com.ixtemex.lawyer.util;

/**
 * 服务器上的版本文件（user_version.xml）内容。
 */
public class VersionInfo {

    private int versionCode;
    private String displayMessage = "";
    private String downloadURL = "";
    private String apkName = "";

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
