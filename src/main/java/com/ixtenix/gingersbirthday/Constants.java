/*
 * Holds a global channel flag, which stays false until the application's onCreate sets it.
 */
package com.ixtenix.gingersbirthday;

public class Constants {

    /**
     * True on the Oppo channel (sab_vendor contains "oppo"); set by GingersBirthdayApplication.
     */
    public static boolean isChannelOppo;
}
