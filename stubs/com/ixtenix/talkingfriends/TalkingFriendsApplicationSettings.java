/* Stand-in for the framework's per-app settings: the background view the engine draws into (no renderer or sound output, so the surface and sound processing are not kept). */
package com.ixtenix.talkingfriends;

import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixtenix.engine.soundProcessing.SoundProcessingSettings;

public class TalkingFriendsApplicationSettings {
    private ImageView backgroundView;

    public TalkingFriendsApplicationSettings(MainProxy mainProxy) {
    }

    public void setSurface(SurfaceView surface) {
    }

    public void setBackgroundView(ImageView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public void setSoundProcessingSettings(SoundProcessingSettings soundProcessingSettings) {
    }
}
