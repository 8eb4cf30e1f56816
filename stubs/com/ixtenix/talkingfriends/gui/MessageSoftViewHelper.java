/* Stand-in for the framework's own soft views (info, store, news): a plain overlay with a text; a tap closes it. */
package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.SoftViewHelper;

public class MessageSoftViewHelper extends SoftViewHelper {
    private final int softViewId;
    private final String text;

    public MessageSoftViewHelper(Activity activity, int placeholderId, int softViewId, String text) {
        super(activity, placeholderId);
        this.softViewId = softViewId;
        this.text = text;
    }

    @Override
    protected View createView(ViewGroup placeholder) {
        TextView view = new TextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.argb(200, 0, 0, 0));
        view.setTextColor(Color.WHITE);
        view.setText(text + "\n\n(tap to close)");
        view.setOnClickListener(v -> hideImpl());
        return view;
    }

    @Override
    protected int getSoftViewId() {
        return softViewId;
    }
}
