/*
 * Binds MainState's own controls and turns touches on Ginger into actions. The whistle's touch
 * listener fires 15 on press and 23 on release or cancel, and returns false so that the view's own
 * press handling still runs. onTouchGinger keeps the down position, the zone and the gesture flags
 * across the events of one gesture. setMainControlsShown hides the controls and makes the surface
 * ignore touches. The progress methods post to the UI thread and read the percent from
 * UserProgress.
 */
package com.ixtenix.gingersbirthday.scene;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

/**
 * MainState's scene: whistle (15 on press, 23 on release), cake (16), snack (17), food plate (35), the
 * whistle progress bar and the touch zones on Ginger (R.id.surface): flags (6) in the top quarter, head (1)
 * down to the middle, body (2) below; a sideways move strokes the head (4) or body (3), an up/down move is
 * a vertical swipe (7) and cancels a stroke of the same gesture.
 */
public class MainScene extends BaseScene {

    private static final int[] MAIN_CONTROLS = {R.id.whistleButton, R.id.cakeButton, R.id.snackButton, R.id.foodPlateButton};
    private static final int SWIPE_PX = 40;
    private static final float FLAGS_ZONE_END = 0.25f;
    private static final float HEAD_ZONE_END = 0.5f;

    /**
     * Starts true, so touches work before the first MainState entry.
     */
    private boolean mainControlsShown = true;
    private float downX;
    private float downY;
    /**
     * Zone action chosen at touch down (6, 1 or 2); it is also the tap action fired on release.
     */
    private int touchZoneAction;
    /**
     * Last stroke fired in this gesture, 0 for none; it is cancelled if the gesture turns into a
     * vertical swipe.
     */
    private int strokeAction;
    private boolean verticalSwipe;

    public MainScene(Main main) {
        super(main);
        bindAction(R.id.cakeButton, 16);
        bindAction(R.id.snackButton, 17);
        bindAction(R.id.foodPlateButton, 35);
        main.findViewById(R.id.whistleButton).setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                fireAction(15);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                fireAction(23);
            }
            return false;
        });
        main.findViewById(R.id.surface).setOnTouchListener(this::onTouchGinger);
    }

    void setMainControlsShown(boolean shown) {
        mainControlsShown = shown;
        for (int id : MAIN_CONTROLS) {
            main.findViewById(id).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean onTouchGinger(View v, MotionEvent event) {
        if (!mainControlsShown) {
            return false;
        }
        // Computed before the switch, so on ACTION_DOWN they use the previous gesture's point and
        // are not read.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Example: a touch at y 300 on a 1000 px high view gives 0.3, which is between
                // 0.25 and 0.5, so it is head zone 1. A zero height counts as the bottom, which is
                // the body.
                float y = v.getHeight() > 0 ? event.getY() / v.getHeight() : 1f;
                touchZoneAction = y < FLAGS_ZONE_END ? 6 : y < HEAD_ZONE_END ? 1 : 2;
                strokeAction = 0;
                verticalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (verticalSwipe) {
                    break;
                }
                // The move counts as vertical only when it passes 40 px and is steeper than it is
                // wide; after that the gesture ignores further moves.
                if (Math.abs(dy) > SWIPE_PX && Math.abs(dy) > Math.abs(dx)) {
                    verticalSwipe = true;
                    if (strokeAction != 0) {
                        main.getStateManager().getCurrentState().cancelAction(strokeAction);
                    }
                    fireAction(7);
                } else if (touchZoneAction != 6 && Math.abs(dx) > SWIPE_PX) {
                    // each further sideways stretch is one more stroke
                    strokeAction = touchZoneAction == 1 ? 4 : 3;
                    // The flags zone never strokes. Only x is re-anchored, so vertical distance
                    // keeps counting from the touch down.
                    downX = event.getX();
                    fireAction(strokeAction);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires the zone action only if the gesture neither stroked nor swiped.
                if (strokeAction == 0 && !verticalSwipe) {
                    fireAction(touchZoneAction);
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the surface keeps receiving its move and up
        // events.
        return true;
    }

    /**
     * The inventory loads a rewarded video when one is asked for, so the get-snacks button asks for it.
     */
    public void loadRewardedVideo() {
        toggleGetSnacksButton(true);
    }

    public void setWhistleProgressVisible(boolean visible) {
        main.findViewById(R.id.progressBarWrapper).setVisibility(visible ? View.VISIBLE : View.GONE);
        onWhistleProgressChange();
    }

    public void onWhistleProgressChange() {
        main.runOnUiThread(() -> ((ProgressBar) main.findViewById(R.id.whistleProgress))
                .setProgress(main.getUserProgress().getWhistleProgressPercent()));
    }

    public void onWhistlingComplete() {
        main.runOnUiThread(() -> ((ProgressBar) main.findViewById(R.id.whistleProgress)).setProgress(100));
    }
}
