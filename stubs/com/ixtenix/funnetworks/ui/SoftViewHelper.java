/* Stand-in for the maker's soft view: an overlay shown over the game in the soft-view placeholder; while it covers the game, the reward bubble waits (toggleBubble). */
package com.ixtenix.funnetworks.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.talkingfriends.MainProxy;

public abstract class SoftViewHelper {
    protected final Activity activity;
    protected final int placeholderId;
    protected View view;
    private boolean shown;

    public SoftViewHelper(Activity activity, int placeholderId) {
        this.activity = activity;
        this.placeholderId = placeholderId;
    }

    /** Builds the overlay's view; called on the first show. */
    protected abstract View createView(ViewGroup placeholder);

    /** The soft-view id the overlay's own close goes through. */
    protected abstract int getSoftViewId();

    public boolean canShow() {
        return true;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        showInternal();
        ((MainProxy) activity).toggleBubble(false);
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        hideInternal();
        ((MainProxy) activity).toggleBubble(true);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean onBackPressed() {
        if (!shown) {
            return false;
        }
        hideImpl();
        return true;
    }

    public void onBannerHeightChange(int bannerHeightInPx) {
    }

    protected void showInternal() {
        ViewGroup placeholder = activity.findViewById(placeholderId);
        if (view == null) {
            view = createView(placeholder);
        }
        if (view.getParent() == null) {
            placeholder.addView(view);
        }
        view.setVisibility(View.VISIBLE);
    }

    protected void hideInternal() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The overlay's own close request: closes through the activity so its bookkeeping runs. */
    protected void hideImpl() {
        ((MainProxy) activity).checkAndCloseSoftView(getSoftViewId());
    }
}
