/* Stand-in for the maker's core library event bus: delivers publish(event, args) on the main thread to every
 * attached receiver's methods annotated @BradeDexEventSubscribe(event = that number) whose parameter count fits. */
package com.quanorix.android.game.core.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventPublisher {
    private static final EventPublisher INSTANCE = new EventPublisher();
    private final List<Object> mReceivers = new ArrayList<>();

    public static EventPublisher instance() {
        return INSTANCE;
    }

    public synchronized void attach(Object receiver) {
        if (!mReceivers.contains(receiver)) mReceivers.add(receiver);
    }

    public synchronized void detach(Object receiver) {
        mReceivers.remove(receiver);
    }

    public void publish(final int event, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> publish(event, args));
            return;
        }
        List<Object> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(mReceivers);
        }
        for (Object receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    BradeDexEventSubscribe s = m.getAnnotation(BradeDexEventSubscribe.class);
                    if (s == null || s.event() != event || m.getParameterCount() != args.length) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver, args);
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
