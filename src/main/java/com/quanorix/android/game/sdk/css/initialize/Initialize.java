/*
 * Builds setup from an activity: it hands on the application context, records the ANDROID_ID and
 * the app version name in HardwareWrapper, and then requires that the host has already put the app
 * id, app key and platform id into ConfigWrapper.
 */
package com.quanorix.android.game.sdk.css.initialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quanorix.android.game.core.event.EventPublisher;
import com.quanorix.android.game.core.helper.ApplicationContextHelper;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.config.HardwareWrapper;
import com.quanorix.android.game.sdk.css.manager.ModuleManager;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;

/**
 * Ends initialization: fills the device values (language and nation code stay as setConfig left them), checks the
 * config, then sets state 2 and publishes event 1, or publishes event 2 with a code and message.
 */
public class Initialize {

    public Initialize(Activity activity) {
        Context context = activity.getApplicationContext();
        // The application context is passed on rather than the activity, because it lives as long
        // as the process.
        ApplicationContextHelper.getInstance().init(context);

        HardwareWrapper hardware = HardwareWrapper.getInstance();
        hardware.put(HardwareWrapper.KEY_ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            hardware.put(HardwareWrapper.KEY_VERSION_NAME, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            JKCssLog.w("initialize: no version name");
        }

        ConfigWrapper config = ConfigWrapper.getInstance();
        // TextUtils.isEmpty treats an unset key (null) and an empty string alike, so either one
        // fails; the failure event carries -1 and this message.
        if (TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppKey()) || TextUtils.isEmpty(config.getPlatformId())) {
            EventPublisher.instance().publish(2, -1, "appId, appKey and platformId are required");
            return;
        }
        ModuleManager.setInitialized(2);
        EventPublisher.instance().publish(1);
    }
}
