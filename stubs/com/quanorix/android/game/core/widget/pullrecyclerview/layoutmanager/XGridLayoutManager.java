/* Stand-in for the maker's core library widget: a plain GridLayoutManager. */
package com.quanorix.android.game.core.widget.pullrecyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class XGridLayoutManager extends GridLayoutManager {
    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
