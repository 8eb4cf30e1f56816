/*
 * Stand-in for the maker's state manager: runs the game's state machine on the calling thread.
 * start(a) enters the current state with a and applies a; fireAction(a) asks the current state and
 * switches (old.onExit(a, new), new.onEnter(a, old)) when it returns another state.
 */
package com.ixtenix.gamelogic;

import android.os.Handler;
import android.util.Log;

public class StateManager {
    private final MessageQueue messageQueue;
    private volatile State currentState;
    private volatile boolean blocked = true;

    public StateManager(Handler uiHandler) {
        messageQueue = new MessageQueue(uiHandler);
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }

    public State getCurrentState() {
        return currentState;
    }

    public void setCurrentState(State state) {
        currentState = state;
    }

    public synchronized void start(int action) {
        blocked = false;
        messageQueue.startProcessing();
        State state = currentState;
        if (state == null) {
            return;
        }
        state.onEnter(action, null);
        if (currentState == state) {
            apply(state, action);
        }
    }

    public synchronized void fireAction(int action) {
        State state = currentState;
        if (blocked || state == null) {
            Log.d("StateManager", "action " + action + " dropped (" + (blocked ? "blocked" : "no state") + ")");
            return;
        }
        apply(state, action);
    }

    private void apply(State state, int action) {
        State next = state.onAction(action);
        if (next != null && next != state && currentState == state) {
            switchTo(action, next);
        }
    }

    private void switchTo(Integer action, State next) {
        State old = currentState;
        if (old != null && old.isEntered()) {
            old.onExit(action, next);
        }
        currentState = next;
        next.onEnter(action, old);
    }

    public synchronized void changeState(State state) {
        if (state != currentState) {
            switchTo(null, state);
        }
    }

    /** Leaves the current state (it stays current, and is entered again by start). */
    public synchronized void stop() {
        State state = currentState;
        if (state != null && state.isEntered()) {
            state.onExit(null, null);
        }
    }

    /** Drops actions until the next start. */
    public void block() {
        blocked = true;
    }
}
