/*
 * Request body for a pre-upload, pairing a list of local keys with a map from each key to its MIME
 * type; the setters store the given list and map themselves, and either may be left null.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The local keys to pre-upload and each key's MIME type.
 */
public class PreUploadParameter {
    private ArrayList<String> localFilePathList;
    private Map<String, String> fileType;

    public ArrayList<String> getLocalFilePathList() {
        return localFilePathList;
    }

    public void setLocalFilePathList(ArrayList<String> localFilePathList) {
        this.localFilePathList = localFilePathList;
    }

    public Map<String, String> getFileType() {
        return fileType;
    }

    public void setFileType(Map<String, String> fileType) {
        this.fileType = fileType;
    }
}
