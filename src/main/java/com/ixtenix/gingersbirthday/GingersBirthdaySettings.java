/*
 * Passes the MainProxy to the framework's settings class and adds no settings of its own, so every
 * value comes from the superclass.
 */
package com.ixtenix.gingersbirthday;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplicationSettings;

/**
 * The game's engine settings (surface, background, sound processing are set by Main).
 */
public class GingersBirthdaySettings extends TalkingFriendsApplicationSettings {

    public GingersBirthdaySettings(MainProxy mainProxy) {
        super(mainProxy);
    }
}
