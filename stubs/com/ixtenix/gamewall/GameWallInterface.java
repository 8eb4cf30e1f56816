/* Stand-in for the maker's game-wall callbacks, as the app's main activity implements them. */
package com.ixtenix.gamewall;

import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.Map;

public interface GameWallInterface {
    String getIapCurrencyName();

    void nativeAdLoaded(String mainWall);

    void nativeAdLoadFail();

    void nativeAdClosed();

    void onGameWallAvailable(boolean available);

    void onGameWallShowRequest();

    boolean onMiniGameClick(String url);

    void onRewardActive(boolean isActive);

    void onRewardCollect(JSONObject reward);

    boolean onGameWallWillClose();

    void startLoadingNativeAd();

    boolean isNativeAdValid();

    boolean showNativeAdInViews(Map<String, View> viewMap, Map<String, Object> extraViewMap);

    void closeNativeAd();

    void onGameWallClose();

    void showGameWallAdBanner(FrameLayout frameLayout);

    void hideGameWallAdBanner();
}
