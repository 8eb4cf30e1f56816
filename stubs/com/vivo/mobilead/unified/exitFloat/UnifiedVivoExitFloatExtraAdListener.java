/* Stand-in for the vivo ad SDK: exit ad events. */
package com.vivo.mobilead.unified.exitFloat;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoExitFloatExtraAdListener {
    void onAdShow();

    void onAdClick(int area);

    void onAdFailed(VivoAdError error);

    void onAdClose();
}
