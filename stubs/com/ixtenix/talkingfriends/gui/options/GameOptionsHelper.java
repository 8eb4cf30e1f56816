/* Stand-in for the framework's game options helper (the options screen of an app); the app subclasses it. */
package com.ixtenix.talkingfriends.gui.options;

import com.ixtenix.talkingfriends.MainProxy;

public class GameOptionsHelper {
    public GameOptionsHelper(MainProxy main) {
    }
}
