/*
 * Takes one snack on entry unless the full version is owned, then plays the snack images and
 * returns to MainState with action 31.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.gingersbirthday.Main;

/**
 * Ginger eats a snack, which costs one snack unless the full version is bought. When the animation
 * ends, or on back (31), the game goes back to MainState with 31.
 */
public class SnackState extends ReturningState {

    private static final int SNACK_PRICE = 1;

    public SnackState(Main main) {
        super(main, "snack", 31);
    }

    @Override
    protected void onStart() {
        if (!main.isFullVersion(false)) {
            main.getFoodManager().consumedFood(-SNACK_PRICE, true);
        }
    }
}
