/* Stand-in for the framework's video sharing gallery view: a plain dialog listing the recordings. */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

public class VideoSharingGalleryView {
    private final Activity activity;

    public VideoSharingGalleryView(Activity activity) {
        this.activity = activity;
    }

    public void showView() {
        VideoSharingGallery.getInstance().loadVideoList(activity);
        List<String> videos = VideoSharingGallery.getInstance().getVideos();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Your videos");
        if (videos.isEmpty()) {
            builder.setMessage("No videos yet. Press record to make one.");
        } else {
            builder.setItems(videos.toArray(new String[0]), null);
        }
        builder.setPositiveButton(android.R.string.ok, null).show();
    }
}
