/*
 * Plays a state's image set once on entry and, when the animation exits, fires the state's return
 * action so that the state manager goes back to MainState. onEnter runs the subclass hook onStart
 * before it builds the animation. onAction maps both the return action and the resume action -2 to
 * MainState. fireIfCurrent posts to the UI handler and fires only while this state is still
 * current, so an animation that ends after the player has left does not move a later state.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * A state that plays its image set once and then goes back to MainState with its return action,
 * the action MainState takes on the return. Back fires the return action too.
 */
abstract class ReturningState extends State {

    protected final Main main;
    private final String imageDir;
    private final int returnAction;

    ReturningState(Main main, String imageDir, int returnAction) {
        this.main = main;
        this.imageDir = imageDir;
        this.returnAction = returnAction;
    }

    @Override
    public void onEnter(Integer action, State source) {
        super.onEnter(action, source);
        // a resume (-2) goes straight back to MainState
        if (action != null && action == -2) {
            return;
        }
        onStart();
        new SimpleAnimation() {
            @Override
            public void onEntry() {
                super.onEntry();
                loadImageDir(imageDir);
                addAllImages();
            }

            @Override
            public void onExit() {
                super.onExit();
                fireIfCurrent(returnAction);
            }
        }.playAnimation();
    }

    /**
     * Runs on entering, before the animation.
     */
    protected void onStart() {
    }

    @Override
    public State onAction(int action) {
        // Any other action keeps this state current.
        return action == returnAction || action == -2 ? main.getMainState() : this;
    }

    protected void fireIfCurrent(int action) {
        main.getUiHandler().post(() -> {
            if (main.getStateManager().getCurrentState() == this) {
                main.getStateManager().fireAction(action);
            }
        });
    }
}
