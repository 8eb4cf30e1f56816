/*
 * Extends the framework application. After the framework's own start-up, it derives the Oppo flag
 * from a string resource, and it narrows the framework's main activity to Main for callers in this
 * package.
 */
package com.ixtenix.gingersbirthday;

import com.ixtenix.gamewall.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * The app: its main activity is Main; the Oppo channel flag comes from sab_vendor.
 */
public class GingersBirthdayApplication extends TalkingFriendsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.isChannelOppo = getString(R.string.sab_vendor).contains("oppo");
    }

    public static Main getMainActivity() {
        return (Main) TalkingFriendsApplication.getMainActivity();
    }
}
