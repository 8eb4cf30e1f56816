/*
 * Hands this game's Main to the shared game options helper and adds no behaviour of its own.
 */
package com.ixtenix.gingersbirthday.options;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.gui.options.GameOptionsHelper;

/**
 * The game's options screen helper.
 */
public class GingersBirthdayOptionsViewHelper extends GameOptionsHelper {

    public GingersBirthdayOptionsViewHelper(Main main) {
        super(main);
    }
}
