/*
 * Starts the Vivo ad SDK for the running application and, for one specific package, asks
 * FloatAdImpl to show a floating icon ad. Callers share one instance through getInstance. The
 * initialized flag changes only through setInitialized, so initialize calls the SDK's init on
 * every call until something sets the flag to true.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixtenix.inventory.adapters.banner.FloatAdImpl;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoManager {
    /**
     * Created on the first getInstance call and reused after that; the null check is not
     * synchronized.
     */
    private static VivoManager instance;
    private boolean initialized;
    public boolean rewardRelay = true;

    private VivoManager() {
    }

    public static VivoManager getInstance() {
        if (instance == null) {
            instance = new VivoManager();
        }
        return instance;
    }

    public void initialize(Activity activity, String appId) {
        if (!getInitialized()) {
            Log.e("LIBADS_VivoManager", "VIVO 初始化不成功，再次初始化");
            // The SDK is given the Activity's Application, not the Activity itself.
            VivoAdManager.getInstance().init(activity.getApplication(), appId);
        }
        String packageName = activity.getPackageName();
        // The floating icon is requested only when the running package is exactly
        // "com.ixtenix.talkingtom.vivo". An empty or different package returns here.
        if (TextUtils.isEmpty(packageName) || !TextUtils.equals(packageName, "com.ixtenix.talkingtom.vivo")) {
            return;
        }
        // The floating icon is requested at the fixed position (155.0f, 220) for the current
        // activity.
        FloatAdImpl.getInstance().showFloat(155.0f, 220, activity);
    }

    public String generateId() {
        return "";
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean getInitialized() {
        return this.initialized;
    }
}
