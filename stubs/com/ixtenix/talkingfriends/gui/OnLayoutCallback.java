/* Stand-in for the framework's layout callback of O7RelativeLayout. */
package com.ixtenix.talkingfriends.gui;

public interface OnLayoutCallback {
    boolean onLayout(boolean changed, int left, int top, int right, int bottom);
}
