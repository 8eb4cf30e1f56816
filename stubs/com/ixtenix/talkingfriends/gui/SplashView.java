/* Stand-in for the framework's splash view: covers the game until hidden; its text is the start-up warning or GPID text. */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SplashView extends TextView {
    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDisplayingWarningOrGpidText() {
        return getVisibility() == View.VISIBLE && getText().length() > 0;
    }

    public void hideDisplayWarningOrGpidText() {
        setText("");
    }
}
