/* Stand-in for the framework's video sharing gallery: the list of the game's recordings (Recorder's files). */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Context;

import com.ixtenix.engine.Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoSharingGallery {
    private static final VideoSharingGallery INSTANCE = new VideoSharingGallery();
    private final List<String> videos = new ArrayList<>();

    public static VideoSharingGallery getInstance() {
        return INSTANCE;
    }

    public synchronized void loadVideoList(Context context) {
        videos.clear();
        String[] names = Recorder.getRecordingsDir(context).list();
        if (names != null) {
            Arrays.sort(names);
            videos.addAll(Arrays.asList(names));
        }
    }

    public synchronized List<String> getVideos() {
        return new ArrayList<>(videos);
    }
}
