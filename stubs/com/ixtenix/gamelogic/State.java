/* Stand-in for the maker's game-logic state: one state of the state machine that StateManager drives. */
package com.ixtenix.gamelogic;

import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

public abstract class State {
    private volatile boolean entered;

    public void onEnter(Integer action, State source) {
        entered = true;
    }

    public void onExit(Integer action, State destination) {
        entered = false;
    }

    /** Returns the next state: this (or null) to stay. */
    public abstract State onAction(int action);

    public void cancelAction(int action) {
    }

    public AnimatingThread newIdleAnimation() {
        return null;
    }

    public ListenAnimationFactory getListenAnimationFactory() {
        return null;
    }

    public TalkAnimationFactory getTalkAnimationFactory() {
        return null;
    }

    public SpeechAnimation getSpeechAnimation() {
        return null;
    }

    public boolean shouldListen() {
        return false;
    }

    public boolean isEntered() {
        return entered;
    }
}
