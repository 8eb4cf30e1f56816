/* Stand-in for the framework's push observer: a change of the push registration fires event -150 on the bus. */
package com.ixtenix.talkingfriends.push;

import com.ixtenix.funnetworks.push.PushRegistrationObserver;
import com.ixtenix.talkingfriends.event.EventBus;

public class EventFiringPushRegistrationObserver implements PushRegistrationObserver {
    private final EventBus eventBus;

    public EventFiringPushRegistrationObserver(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onRegistrationChanged(boolean registered) {
        eventBus.fireEvent(-150, registered);
    }
}
