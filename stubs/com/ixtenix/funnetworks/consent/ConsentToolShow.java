/* Stand-in for the maker's consent-tool check. */
package com.ixtenix.funnetworks.consent;

public class ConsentToolShow {
    public static boolean isShow(boolean showConsentTool) {
        return showConsentTool;
    }
}
