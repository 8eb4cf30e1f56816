/*
 * Registers itself with the shared EventPublisher in its constructor, so it receives events from
 * creation, and detach() unregisters it.
 */
package com.quanorix.android.game.sdk.event;

import com.quanorix.android.game.core.event.EventPublisher;

/**
 * Receives core events in its @BradeDexEventSubscribe methods from the moment it is created until detach().
 */
public class JKCssSDKEventReceiver {

    public JKCssSDKEventReceiver() {
        EventPublisher.instance().attach(this);
    }

    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
