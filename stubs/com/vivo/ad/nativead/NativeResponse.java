/*
 * Stand-in for the vivo ad SDK: one native ad. Image ads (unit word "image") have a picture and no
 * icon; download ads (word "download") carry the app's details. Both point at the placeholder drawable.
 */
package com.vivo.ad.nativead;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AppElement;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeResponse {
    public static final int MODE_ICON = 1;
    public static final int MODE_IMAGE = 2;
    public static final int TYPE_WEBSITE = 1;
    public static final int TYPE_DOWNLOAD = 2;
    private final String posId;
    private final boolean image;
    private final boolean download;
    private final String url;
    private final NativeAdListener listener;
    private boolean shown;

    public NativeResponse(Context context, String posId, String unit, NativeAdListener listener) {
        this.posId = posId;
        List<String> words = Arrays.asList(unit.trim().split("[\\s,]+"));
        image = words.contains("image");
        download = words.contains("download");
        url = "android.resource://" + context.getPackageName() + "/drawable/vivo_ad_placeholder";
        this.listener = listener;
    }

    public int getMaterialMode() {
        return image ? MODE_IMAGE : MODE_ICON;
    }

    public List<String> getImgUrl() {
        return image ? Collections.singletonList(url) : Collections.emptyList();
    }

    public String getIconUrl() {
        return image ? "" : url;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDesc() {
        return (download ? "App" : "Page") + " advertised at " + posId;
    }

    public int getAdType() {
        return download ? TYPE_DOWNLOAD : TYPE_WEBSITE;
    }

    public AppElement getAppMiitInfo() {
        return download ? new AppElement("1.0", posId, "about:blank") : null;
    }

    /**
     * Taps on the views are reported to onClick; a click listener already set stays in place.
     */
    public void registerView(VivoNativeAdContainer container, View clickView) {
        for (View v : new View[]{container, clickView}) {
            if (v == null) continue;
            if (v.hasOnClickListeners()) {
                v.setOnTouchListener((view, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) listener.onClick(this);
                    return false;
                });
            } else {
                v.setOnClickListener(view -> listener.onClick(this));
            }
        }
        if (!shown) {
            shown = true;
            VivoAdManager.post(() -> listener.onAdShow(this));
        }
    }
}
