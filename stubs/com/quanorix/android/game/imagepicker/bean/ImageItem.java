/* Stand-in for the image-picker library's item: a picked file's path ("" if none), URI (never null) and MIME type. */
package com.quanorix.android.game.imagepicker.bean;

import android.net.Uri;

public class ImageItem {
    private final String path;
    private final Uri uri;
    private final String mimeType;

    public ImageItem(String path, Uri uri, String mimeType) {
        this.path = path == null ? "" : path;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }
}
