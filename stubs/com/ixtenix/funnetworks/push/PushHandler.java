/* Stand-in for the maker's push handler: keeps the registration observers and tells them of changes. */
package com.ixtenix.funnetworks.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushHandler {
    private static final List<PushRegistrationObserver> observers = new CopyOnWriteArrayList<>();

    public static void registerObserver(PushRegistrationObserver observer) {
        observers.add(observer);
    }

    public static void notifyRegistrationChanged(boolean registered) {
        for (PushRegistrationObserver observer : observers) {
            observer.onRegistrationChanged(registered);
        }
    }
}
