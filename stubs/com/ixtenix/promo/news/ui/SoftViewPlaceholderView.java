/* Stand-in for the maker's soft-view placeholder: the container the soft views are shown in. */
package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SoftViewPlaceholderView extends FrameLayout {
    public SoftViewPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
