/* Stand-in for the framework's promo dialog helper: counts the promo dialogs of a session (none are shown in this stand-in). */
package com.ixtenix.talkingfriends;

import com.ixtenix.funnetworks.util.Logger;

public class PromoDialogHelper {
    private int shownThisSession;

    public void resetSession() {
        Logger.debug("PromoDialogHelper", "new session after " + shownThisSession + " promo dialogs");
        shownThisSession = 0;
    }
}
