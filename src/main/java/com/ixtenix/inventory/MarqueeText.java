/*
 * Keeps a single-line text scrolling without end. The marquee runs only while the view is selected
 * or focused, so it sets selected and always reports isFocused as true; a repeat limit of -1
 * repeats forever.
 */
package com.ixtenix.inventory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line text view that scrolls text too long for it, without needing the focus.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
