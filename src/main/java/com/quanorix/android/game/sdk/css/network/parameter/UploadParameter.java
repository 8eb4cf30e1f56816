/*
 * Plain holder filled through setters; every field starts null.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

import android.os.Bundle;

/**
 * One file upload: the local file, the URL to PUT it to, its type and the extras handed back with the result.
 */
public class UploadParameter {
    private String localFilePath;
    private String serverFilePath;
    private String fileType;
    /**
     * Stored by reference, so changes made to the Bundle after setExtra show in what getExtra
     * returns.
     */
    private Bundle extra;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getServerFilePath() {
        return serverFilePath;
    }

    public void setServerFilePath(String serverFilePath) {
        this.serverFilePath = serverFilePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
