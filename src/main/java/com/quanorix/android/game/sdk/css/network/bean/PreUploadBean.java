/*
 * One file's entry in a pre-upload result, pairing the local key that was sent with the type and
 * URL the server returned; every field is set through a plain setter and starts null.
 */
package com.quanorix.android.game.sdk.css.network.bean;

/**
 * One file of a pre-upload: its local key, "img"/"video"/"" and the server URL (null when the server gave none).
 */
public class PreUploadBean {
    private String localFilePath;
    private String fileType;
    private String serverFileUrl;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getServerFileUrl() {
        return serverFileUrl;
    }

    public void setServerFileUrl(String serverFileUrl) {
        this.serverFileUrl = serverFileUrl;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so an unset URL prints as 'null'.
        return "PreUploadBean{localFilePath='" + localFilePath + "', fileType='" + fileType + "', serverFileUrl='" + serverFileUrl + "'}";
    }
}
