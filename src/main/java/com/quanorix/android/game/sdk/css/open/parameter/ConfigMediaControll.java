/*
 * Names the two media kinds, image and video, as enum constants.
 */
package com.quanorix.android.game.sdk.css.open.parameter;

public enum ConfigMediaControll {
    IMG, VIDEO
}
