/* Stand-in for the maker's push registration observer type (what PushHandler accepts). */
package com.ixtenix.funnetworks.push;

public interface PushRegistrationObserver {
    void onRegistrationChanged(boolean registered);
}
