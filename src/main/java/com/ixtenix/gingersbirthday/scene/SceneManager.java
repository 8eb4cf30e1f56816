/*
 * Owns the one MainScene and hands it out both as the base scene and as the main scene.
 * MainState's enter and exit calls show and hide the main controls. On entry the badges are
 * refreshed only when coming from another state or continuing after a restart, and
 * onMainStateEnteringContinue refreshes them on its own.
 */
package com.ixtenix.gingersbirthday.scene;

import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * Holds the game's scene: its controls fire the current state's actions. The main scene's own
 * controls (whistle, cake, snack, plate, touches on Ginger) are shown only while MainState is entered.
 */
public class SceneManager {

    private final MainScene mainScene;

    public SceneManager(Main main) {
        mainScene = new MainScene(main);
    }

    public BaseScene getBaseScene() {
        return mainScene;
    }

    public MainScene getMainScene() {
        return mainScene;
    }

    public void onMainStateEnter(State source, boolean continueAfterRestart) {
        mainScene.setMainControlsShown(true);
        if (source != null || continueAfterRestart) {
            mainScene.afterPreferencesChange();
        }
    }

    public void onMainStateExit() {
        mainScene.setMainControlsShown(false);
    }

    public void onMainStateEnteringContinue() {
        mainScene.afterPreferencesChange();
    }
}
