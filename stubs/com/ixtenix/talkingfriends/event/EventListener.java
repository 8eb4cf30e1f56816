/* Stand-in for the maker's app framework: a listener of the framework's event bus. */
package com.ixtenix.talkingfriends.event;

public interface EventListener {
    void onEvent(int id, Object param);
}
