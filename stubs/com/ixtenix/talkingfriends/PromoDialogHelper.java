/* Stand-in for the framework's promo dialog helper (no promo dialogs in this stand-in). */
package com.ixtenix.talkingfriends;

public class PromoDialogHelper {
    public void resetSession() {
    }
}
