/* Stand-in for the maker's app framework: the one event bus, delivering onEvent(id, param) to the listeners of that id. */
package com.ixtenix.talkingfriends.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(int id, EventListener listener) {
        List<EventListener> list = listeners.computeIfAbsent(id, k -> new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public synchronized void removeListener(int id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) list.remove(listener);
    }

    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    public void fireEvent(int id) {
        fireEvent(id, null);
    }

    public void fireEvent(int id, Object param) {
        List<EventListener> list;
        synchronized (this) {
            List<EventListener> l = listeners.get(id);
            if (l == null) return;
            list = new ArrayList<>(l);
        }
        for (EventListener listener : list) listener.onEvent(id, param);
    }
}
