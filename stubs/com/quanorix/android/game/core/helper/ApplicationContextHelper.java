/* Stand-in for the maker's core library: holds the application context the SDK was initialized with. */
package com.quanorix.android.game.core.helper;

import android.content.Context;

public class ApplicationContextHelper {
    private static final ApplicationContextHelper INSTANCE = new ApplicationContextHelper();
    private Context mContext;

    public static ApplicationContextHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
