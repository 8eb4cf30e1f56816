/* Stand-in for the framework's per-app settings: the engine's surface, background view and sound processing. */
package com.ixtenix.talkingfriends;

import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixtenix.engine.soundProcessing.SoundProcessingSettings;

public class TalkingFriendsApplicationSettings {
    protected final MainProxy mainProxy;
    private SurfaceView surface;
    private ImageView backgroundView;
    private SoundProcessingSettings soundProcessingSettings;

    public TalkingFriendsApplicationSettings(MainProxy mainProxy) {
        this.mainProxy = mainProxy;
    }

    public void setSurface(SurfaceView surface) {
        this.surface = surface;
    }

    public void setBackgroundView(ImageView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public void setSoundProcessingSettings(SoundProcessingSettings soundProcessingSettings) {
        this.soundProcessingSettings = soundProcessingSettings;
    }
}
