/*
 * Gives the game a dialog manager bound to its Main activity, with all behavior inherited from
 * CommonDialogManager.
 */
package com.ixtenix.gingersbirthday;

import com.ixtenix.talkingfriends.CommonDialogManager;

/**
 * The game's dialog manager; the dialogs it opens are the framework's (by id).
 */
public class DialogManager extends CommonDialogManager {

    public DialogManager(Main main) {
        super(main);
    }
}
