/* Stand-in for the framework's top-level RelativeLayout that tells a callback about each layout pass. */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class O7RelativeLayout extends RelativeLayout {
    private OnLayoutCallback onLayoutCallback;

    public O7RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutCallback(OnLayoutCallback onLayoutCallback) {
        this.onLayoutCallback = onLayoutCallback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        OnLayoutCallback callback = onLayoutCallback;
        if (callback != null) {
            callback.onLayout(changed, l, t, r, b);
        }
    }
}
